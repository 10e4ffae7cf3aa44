/*
 * Declares native entry points into aw_jni_beauty, which the static block loads when the class is
 * first initialised. If loading fails, the class cannot be initialised and none of these methods
 * can be called. Every method takes and returns only plain ints, floats, arrays, buffers, bitmaps
 * or a string, so any filter state between calls is held on the native side.
 */
package com.syronix.android;

import android.graphics.Bitmap;

import java.nio.FloatBuffer;

/**
 * The natives of the beauty (skin smoothing, whitening, face slimming) library that
 * AwSoftenBeautyApi wraps. Handles and framebuffer ids are GL names of the calling GL thread.
 */
public class JNIBeautyApi {

    static {
        System.loadLibrary("aw_jni_beauty");
    }

    /** Sets up the filter with its look-up image; a negative result is a failure. */
    public static native int init(Bitmap lut, int width, int height);

    public static native int setFrameBuffer(int driveStateFrameBuffer, int targetFrameBuffer);

    public static native int release(int dstFrameBufferId);

    public static native int setUseOES(int isRotation, int isOES);

    public static native String getVersion();

    /**
     * The five strengths are passed in the order smooth, whiten, slim, eye, lip, the same order
     * drawFrame uses.
     */
    public static native int drawBitmap(Bitmap sourceBitmap, int sourceTextureId, int sourceWidth, int sourceHeight,
                                        int targetWidth, int targetHeight, int targetFrameBuffer, float[] textureRotation,
                                        float smoothStrength, float whitenStrength, float slimStrength, float eyeStrength,
                                        float lipStrength);

    public static native int drawFrame(int sourceTextureId, int faceWidth, int faceHeight, int textureWidth,
                                       int textureHeight, int targetFrameBuffer, int gravity, int cameraFacing,
                                       int effectType, int softenMode, FloatBuffer cubeBuffer, FloatBuffer textureBuffer,
                                       float[] cubeTransform, float[] textureTransform, float smoothStrength,
                                       float whitenStrength, float slimStrength, float eyeStrength, float lipStrength);
}
