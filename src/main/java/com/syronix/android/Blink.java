/*
 * Declares native bindings for eye prediction, backed by the aw_jni_sticker library that is loaded
 * when the class initializes.
 */
package com.syronix.android;

import android.graphics.Bitmap;

public class Blink {
    public static native void destroy();

    public static native int init(String str);

    public static native int predictEye(Bitmap bitmap, Bitmap bitmap2);

    static {
        System.loadLibrary("aw_jni_sticker");
    }
}
