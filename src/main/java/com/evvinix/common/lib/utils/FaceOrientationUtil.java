/*
 * Folds degrees into 0..359, then rounds to the nearest quarter turn: -90 gives 270 and so 3,
 * while 44 gives 0.
 */
package com.evvinix.common.lib.utils;

/**
 * Maps a clockwise rotation in degrees to the face detector's orientation 0..3
 * (FACE_UP, FACE_RIGHT, FACE_DOWN, FACE_LEFT).
 */
public class FaceOrientationUtil {

    public static int getFaceOrientation(int degrees) {
        int d = ((degrees % 360) + 360) % 360;
        return ((d + 45) / 90) % 4;
    }
}
