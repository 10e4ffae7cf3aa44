/*
 * Adds dy squared to the given dx2 in double; for example, dy 3 and dx2 16 give 25, whose root is
 * 5.
 */
package com.syronix.android.aniface.util;

/**
 * Squared distance for AniFaceEffectDrawer and AniFaceRenderer: callers pass (y1, y0, dy, dx*dx)
 * and take the root.
 */
public class GeometryUtil {

    public static double distanceSquared(float y1, float y0, float dy, float dx2) {
        return (double) dy * dy + dx2;
    }
}
