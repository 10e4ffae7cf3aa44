/*
 * Loads the native library "aw_jni_aniface" once and exposes static native entry points for face
 * effects: effect setup, GL frame processing, ARGB buffer processing and scaling, and face masks.
 * Members marked synchronized share the class lock, so init, release, setModel, GLProcessFrame,
 * GLInit, GLRelease and the two Java wrappers never run at the same time. applyMaskModel and
 * applyFacemask add that lock around setMaskModel and facemask, which lack it.
 */
package com.syronix.android.aniface;

import android.graphics.Bitmap;

import com.syronix.android.aniface.faceu.AFFaceUInfoManager;
import com.syronix.android.aniface.faceu.AFImageManager;

import java.util.List;

public class AniFaceApi {

    static {
        // Runs once per class loader, before any native method here can be called; if the library
        // cannot be loaded, class initialization fails with UnsatisfiedLinkError.
        System.loadLibrary("aw_jni_aniface");
    }

    public static synchronized native void init();
    public static synchronized native void release();
    public static native void getVersion();

    public synchronized static native void setModel(AFFaceUInfoManager giftInfo);
    public static synchronized native int GLProcessFrame(AFImageManager gl, List<String> giftUrlListArray, float[] facePointsArray, boolean[] faceAttr, int face_count,
                                                         int texOriWidth, int texOriHeight, float texScale,
                                                         int orientation, boolean flipHorizontal, float enlargeEye, float smallFace, float bigNose, float whiteSkin, float beautySkin);
    public static synchronized native void GLInit();
    public static synchronized native void GLRelease();

    public static native byte[] processARGB(byte[] argb, int w, int h, int flip, int cols, float[] pointsBuf, AFImageManager gl, float enlargeEye, float smallFace, float bigNose, float whiteSkin);

    public static native byte[] scaleARGB(byte[] argb, int inputWidth, int inputHeight, int outWidth, int outHeight);



    /**
     * Calling setMaskModel directly skips the class lock this wrapper holds.
     */
    public synchronized static void applyMaskModel(Bitmap bitmap, float[] pointsArray, boolean deformFlag) {
        setMaskModel(bitmap, pointsArray, deformFlag);
    }


    /**
     * Holds the same class lock as the synchronized natives, so mask processing does not overlap a
     * GL frame call.
     */
    public synchronized static byte[] applyFacemask(int width, int height, byte[] argb, float[] pointsArray, boolean bDeform) {
        return facemask(width, height, argb, pointsArray, bDeform);
    }

    public static native void setMaskModel(Bitmap bitmap, float[] pointsArray, boolean deformFlag);
    public static native byte[] facemask(int w, int h, byte[] argb, float[] pointsBuf, boolean bDeform);

}
