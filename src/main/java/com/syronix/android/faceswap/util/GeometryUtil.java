/*
 * Applies the standard rotation formulas to the offset from the centre, then adds the centre back.
 */
package com.syronix.android.faceswap.util;

import android.graphics.PointF;

/**
 * Point rotation for FaceSwapper, in image coordinates (y down), matching Matrix.postRotate.
 */
public class GeometryUtil {

    /** Rotates (x, y) by {@code degrees} clockwise on screen about (cx, cy). */
    public static PointF rotatePoint(float cx, float cy, float x, float y, float degrees) {
        double rad = Math.toRadians(degrees);
        double cos = Math.cos(rad), sin = Math.sin(rad);
        float dx = x - cx, dy = y - cy;
        // Example: centre (0, 0), point (1, 0) and 90 degrees give about (0, 1), one unit below
        // the centre on screen.
        return new PointF((float) (cx + dx * cos - dy * sin), (float) (cy + dx * sin + dy * cos));
    }
}
