/*
 * Sorts camera sizes largest first, flips an RGBA buffer read back from GL so its rows run
 * top-down, and turns a tap on the view into a focus square in Camera.Area units.
 */
package com.evvinix.common.lib.utils;

import android.graphics.Rect;

import com.android.ex.camera2.portability.Size;

import java.nio.ByteBuffer;
import java.util.Comparator;

/**
 * Camera helpers: size ordering, row flip after glReadPixels, and tap areas in Camera.Area
 * coordinates (-1000..1000 on both axes).
 */
public class CameraUtil {

    /** Widest first, then tallest first. */
    public static final Comparator<Size> SIZE_COMPARATOR = (a, b) -> {
        if (a.point.x != b.point.x) {
            return b.point.x - a.point.x;
        }
        return b.point.y - a.point.y;
    };

    /**
     * glReadPixels gives the bottom row first; this swaps the rows in place so row 0 is the top.
     */
    public static void adjustPixels(ByteBuffer buffer, int width, int height) {
        // Four bytes per pixel, as for RGBA.
        int stride = width * 4;
        byte[] top = new byte[stride];
        byte[] bottom = new byte[stride];
        // Only half the rows are visited, each swapped with its mirror row; with an odd height the
        // middle row stays where it is.
        for (int row = 0; row < height / 2; row++) {
            int topPos = row * stride;
            int bottomPos = (height - 1 - row) * stride;
            buffer.position(topPos);
            buffer.get(top);
            buffer.position(bottomPos);
            buffer.get(bottom);
            buffer.position(topPos);
            buffer.put(bottom);
            buffer.position(bottomPos);
            buffer.put(top);
        }
        // Reset to 0 so the caller reads the whole buffer from the start.
        buffer.position(0);
    }

    /**
     * A square of 200 * scale camera units centred on the tap, kept inside -1000..1000.
     */
    public static void calculateTapArea(float scale, int x, int y, int viewWidth, int viewHeight, Rect out) {
        int half = (int) (100 * scale);
        // Maps 0..viewWidth onto -1000..1000, so a tap at x 540 of 1080 gives 0; a view of zero
        // size puts the centre at 0.
        int centerX = viewWidth > 0 ? x * 2000 / viewWidth - 1000 : 0;
        int centerY = viewHeight > 0 ? y * 2000 / viewHeight - 1000 : 0;
        // Clamping the left edge keeps the square inside the range: with scale 1, a tap at x 1080
        // gives centre 1000 and left clamp(900, -1000, 800) = 800, so the square spans 800..1000.
        int left = clamp(centerX - half, -1000, 1000 - 2 * half);
        int top = clamp(centerY - half, -1000, 1000 - 2 * half);
        out.set(left, top, left + 2 * half, top + 2 * half);
    }

    private static int clamp(int v, int min, int max) {
        return Math.max(min, Math.min(max, v));
    }
}
