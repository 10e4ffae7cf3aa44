package com.evvinix.scamera.render;

/**
 * Preference keys (file "soft_file") of the soften-beauty levels, in beauty-parameter order; the
 * last one stands for all levels together.
 */
public class RenderDrawerGroups {

    public static String[] softenKeys = {"smooth_face", "bright_white", "small_face", "big_eye", "beauty_all"};
}
