package com.android.ex.camera2.portability;

import android.graphics.Point;
import android.hardware.Camera;

import java.util.ArrayList;
import java.util.List;

/**
 * Class that provides size information for image/video/previews.
 */
public class Size {
    /**
     * The Point is public and mutable. Changing x or y changes what equals and hashCode return, so
     * never modify a Size after it is used as a map key or set element.
     */
    public final Point point;
    /**
     * This bound is inclusive. For example, 4000 x 4000 = 16,000,000 is kept, 4608 x 3456 =
     * 15,925,248 is kept, and 5000 x 4000 = 20,000,000 is dropped.
     */
    private static final int MAX_AREA = 16000000; // roughly 16MP.

    /**
     * Constructor
     * @param width Number of pixels wide
     * @param height Number of pixels high
     */
    public Size(int width, int height) {
        point = new Point(width, height);
    }

    /**
     * A null source gives 0 x 0 instead of throwing, like the other constructors. A new Point is
     * made, so later changes to the source's point do not reach this copy.
     */
    public Size(Size size) {
        if (size == null) {
            point = new Point(0, 0);
        } else {
            point = new Point(size.point.x, size.point.y);
        }
    }

    /**
     * Constructor, copying the width and height of the given {@link Camera.Size}.
     * @param size Size to wrap
     */
    @SuppressWarnings("deprecation")
    public Size(Camera.Size size) {
        if (size == null) {
            point = new Point(0, 0);
        } else {
            point = new Point(size.width, size.height);
        }
    }

    /**
     * Constructor, wrapping the given {@link android.util.Size}.
     * @param size Size to wrap
     */
    public Size(android.util.Size size) {
        if (size == null) {
            point = new Point(0, 0);
        } else {
            point = new Point(size.getWidth(), size.getHeight());
        }
    }

    /**
     * Returns a list of {@link Size} that copies and wraps the entries in the
     * given list of {@link android.util.Size}, preserving order.
     *
     * @param sizeList List of {@link android.util.Size}
     * @return List of {@link Size} copies and wrappers
     */
    public static List<Size> wrapAndroidSizes(List<android.util.Size> sizeList) {
        // A null list throws. A null entry becomes a 0 x 0 Size, because the constructor accepts
        // null.
        ArrayList<Size> wrappedList = new ArrayList<Size>(sizeList.size());
        for (android.util.Size camera2Size : sizeList) {
            Size size = new Size(camera2Size);
            wrappedList.add(size);
        }
        return wrappedList;
    }

    /**
     * Provides a list of {@link Size} containing only those entries having a
     * total area (width x height) of at most {@link #MAX_AREA}.
     *
     * @param sizeList List of {@link android.util.Size} to filter
     * @return List of {@link Size} with areas of at most {@link #MAX_AREA}
     */
    public static List<Size> filterByMaxArea(List<android.util.Size> sizeList) {
        // Order is preserved. Unlike wrapAndroidSizes, a null entry throws here, because getWidth
        // is called on it before any Size is built.
        ArrayList<Size> filtered = new ArrayList<Size>(sizeList.size());
        for (android.util.Size size : sizeList) {
            if ((size.getWidth() * size.getHeight()) <= MAX_AREA) {
                filtered.add(new Size(size));
            }
        }
        return filtered;
    }

    /**
     * Get the height of the image.
     * @return Height in pixels
     */
    public int getHeight() {
        return point.y;
    }

    /**
     * Get the width of the image.
     * @return Width in pixels
     */
    public int getWidth() {
        return point.x;
    }

    /**
     * Only width and height are compared, so sizes built from different source types with equal
     * dimensions are equal. hashCode delegates to the same Point, which keeps the two consistent.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Size) {
            Size size = (Size)obj;
            return point.equals(size.point);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return point.hashCode();
    }

    @Override
    public String toString() {
        // For example, a 640 x 480 size prints as "Size: (640 x 480)".
        return "Size: (" + point.x + " x " + point.y + ")";
    }
}
