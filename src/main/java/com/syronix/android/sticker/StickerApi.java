/*
 * Declares the static native entry points of the sticker library, which is loaded when the class
 * initializes. GLInit, GLProcessFrame and GLRelease take texture ids and sizes. setModel hands the
 * native side a parsed MTFaceUInfoManager. processARGB and scaleARGB take and return byte arrays
 * instead of textures. The six methods init, GLProcessFrame, setModel, release, GLInit and
 * GLRelease are synchronized on the class, so only one of them runs at a time; getGifData,
 * getVersion, processARGB and scaleARGB are not synchronized.
 */
package com.syronix.android.sticker;

import com.syronix.android.sticker.faceu.MTFaceUInfoManager;
import com.syronix.android.sticker.faceu.MTImageManager;

import java.nio.ByteBuffer;
import java.util.List;

public class StickerApi {
    static {
        // A load failure here is not caught, unlike in pngDecodeApi. Class initialization then
        // fails, and later uses of the class throw NoClassDefFoundError.
        System.loadLibrary("aw_jni_sticker");
    }

    public static synchronized native void init();

    /**
     * Passes everything for one frame in a single call: the input texture id with its width and
     * height, a texture matrix, per-layer mask flags, a list of frame strings, the face count, a
     * mirror flag and five float weights. The int result comes from native code.
     */
    public static synchronized native int GLProcessFrame(MTImageManager imageManager,
                                                         List<String> pngFrameTextures,
                                                         float[] mtxTexture,
                                                         boolean[] layerMask,
                                                         int inputImageTextureId,
                                                         int imageWidth,
                                                         int imageHeight,
                                                         float frameOverlayIntensity,
                                                         int faceCount,
                                                         boolean mirror,
                                                         float jniEye,
                                                         float jniFace,
                                                         float jniNose,
                                                         float jniWhite,
                                                         float jniSmooth);
    public static synchronized native void setModel(MTFaceUInfoManager mtFaceUInfoManager);
    public static synchronized native void release();
    public static synchronized native void GLInit();
    public static synchronized native void GLRelease();

    /**
     * Returns nothing, so any output has to come back through the gifData buffer supplied by the
     * caller. The eye, face, nose and white weights are ints here but floats in the other calls.
     */
    public static native void getGifData(int inputImageWidth,
                                         int inputImageHeight,
                                         int jniEye,
                                         int jniFace,
                                         int jniNose,
                                         int jniWhite,
                                         ByteBuffer gifData);
    /**
     * Declared void, so no version value reaches Java from this call.
     */
    public static native void getVersion();
    /**
     * Takes a byte array instead of a texture, together with source and destination format codes,
     * a transform matrix, the image manager and four weights. The result comes back as a byte
     * array from native code.
     */
    public static native byte[] processARGB(byte[] srcArray,
                                         int srcWidth,
                                         int srcHeight,
                                         int srcFormat,
                                         int dstFormat,
                                         float[] srcTransformMatrix,
                                         MTImageManager imageManager,
                                         float jniEye,
                                         float jniFace,
                                         float jniNose,
                                         float jniWhite);

    /**
     * Takes only the source and destination sizes, with no format argument, and returns a byte
     * array.
     */
    public static native byte[] scaleARGB(byte[] srcArray,
                                               int srcWidth,
                                               int srcHeight,
                                               int dstWidth,
                                               int dstHeight);
}
