package com.syronix.android.gif;

/**
 * Package-local name for the platform NV21 value.
 */
final class ImageFormat {
    static final int NV21 = android.graphics.ImageFormat.NV21;

    private ImageFormat() {
    }
}
