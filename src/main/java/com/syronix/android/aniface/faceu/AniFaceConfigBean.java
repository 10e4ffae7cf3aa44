/*
 * Holds the parsed fields of one effect configuration, including identity, type, music and
 * facemoji paths, playback settings, texture entries, screen mode and float adjustment values.
 */
package com.syronix.android.aniface.faceu;

import java.util.ArrayList;


public class AniFaceConfigBean {


    public static final int SCREEN_TYPE_DEFAULT = 0;
    public static final int SCREEN_TYPE_COLOUR_FILTER = 1;

    public String ID;
    public String Name;

    public int Type;
    public String music;
    public String facemoji;
    public int loop;
    public int actiontype;
    public int version;
    public int framerate;
    public ArrayList<TextureBean> texture;

    /**
     * Holds SCREEN_TYPE_DEFAULT or SCREEN_TYPE_COLOUR_FILTER.
     */
    public int screen = SCREEN_TYPE_DEFAULT;

    public float smooth;
    public float white;
    public float eye;
    public float nose;
    public float face;

    public int sefacecount = 1;

}
