/*
 * Static bridge to a native library, loaded when the class is first used, with two paths: a
 * still-image swap, and a realtime path where setMaskModelSync registers a mask model once and
 * facemaskSync then paints masks frame by frame. Both sync wrappers hold the class monitor, so a
 * model update and a frame render never enter the native code at the same time.
 */
package com.syronix.android.faceswap;

import android.graphics.Bitmap;

public class FaceSwapImplJni {
    static {
        System.loadLibrary("aw_jni_faceswap");
    }

    public native static void faceSwapBack(Bitmap maskModel, Bitmap peopleBmp,
                                        float[] mdlPoints, float[] pplPoints,
                                        float modelWeight, boolean fixFacesize, boolean fastMode, boolean debug, float fixCenterX, float fixCenterY);

    /**
     * Forwards its ten arguments unchanged, in order, to the static native entry point.
     */
    public void faceSwap(Bitmap maskModel, Bitmap peopleBmp,
                         float[] mdlPoints, float[] pplPoints,
                         float modelWeight, boolean fixFacesize, boolean forceUpEyeInside,boolean debug,
                         float fixCenterX, float fixCenterY){
        faceSwapBack(maskModel,peopleBmp,mdlPoints,pplPoints,modelWeight,
                fixFacesize,forceUpEyeInside,debug,fixCenterX,fixCenterY);
    }

    public static void setMaskModelSync(Bitmap model, float[] pts, boolean data) {
        synchronized (FaceSwapImplJni.class) {
            synchronized (FaceSwapImplJni.class) {
                setMaskModel(model, pts, data);
            }
        }
    }

    /**
     * The returned array comes from native code; reset is passed through as given, and
     * RealTimeManager sets it only for the first face of a frame.
     */
    public static byte[] facemaskSync(int width, int height, byte[] data, float[] pts, boolean reset) {
        byte[] facemask;
        synchronized (FaceSwapImplJni.class) {
            synchronized (FaceSwapImplJni.class) {
                facemask = facemask(width, height, data, pts, reset);
            }
        }
        return facemask;
    }

    public native static void setMaskModel(Bitmap model, float[] pts, boolean data);

    public native static byte[] facemask(int width, int height, byte[] data, float[] pts, boolean reset);



}
