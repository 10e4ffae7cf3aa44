/*
 * A synchronized front for the native face detector in faceApi, whose init flag records whether a
 * native detector is live. The init, detect and destroy calls lock the class. faceDetectInit tears
 * down any existing detector before creating a new one. Until init succeeds, the detection calls
 * log an error and return null, and each result array they do return first passes through
 * faceApi.postProcessInfo to adjust ages.
 */
package com.syronix.android;

import android.graphics.Bitmap;
import android.util.Log;

import com.syronix.android.util.FaceInfo;

public class FaceDetectApi {
    public static final int FACE_DOWN = 2;
    public static final int FACE_LEFT = 3;
    public static final int FACE_PIXEL_FORMAT_NV21 = 4;
    public static final int FACE_PIXEL_FORMAT_RGBA8888 = 8;
    public static final int FACE_PIXEL_FORMAT_YUV420P = 1;
    public static final int FACE_PIXEL_FORMAT_YUVI420 = 2;
    public static final int FACE_RIGHT = 1;
    public static final int FACE_UP = 0;
    public static final int RESIZE_1280 = 4;
    public static final int RESIZE_160 = 0;
    public static final int RESIZE_320 = 1;
    public static final int RESIZE_480 = 2;
    public static final int RESIZE_640 = 3;
    public static final String TAG = "FaceDetectApi";
    /**
     * Copied once when the class initializes, so later changes to faceApi.bUseAlignment do not
     * show up here.
     */
    public static boolean bUseAlignment = faceApi.bUseAlignment;
    public static boolean init = false;

    public static synchronized int faceDetectInit(String modelPath, int mode) {
        int result;
        synchronized (FaceDetectApi.class) {
            if (init) {
                faceApi.faceDetectDestroy();
            }
            result = faceApi.faceDetectInit(modelPath, mode);
            // Only a zero return counts as success; any other code leaves init false, so later
            // detection calls return null.
            init = result == 0;
        }
        return result;
    }

    public static synchronized FaceInfo[] faceDetectBitmap(Bitmap bmp, int orient, int scaleLevel) {
        FaceInfo[] infos;
        synchronized (FaceDetectApi.class) {
            if (init) {
                infos = faceApi.postProcessInfo(faceApi.faceDetectBitmap(bmp, orient, scaleLevel));
            } else {
                Log.e(TAG, "faceApi is not initialized");
                infos = null;
            }
        }
        return infos;
    }

    /**
     * The four-argument form calls faceDetectData with no scale level and always treats the buffer
     * as NV21.
     */
    public static synchronized FaceInfo[] faceDetectYUV(byte[] data, int width, int height, int orient) {
        FaceInfo[] infos;
        synchronized (FaceDetectApi.class) {
            if (init) {
                infos = faceApi.postProcessInfo(faceApi.faceDetectData(data, width, height, orient, FACE_PIXEL_FORMAT_NV21));
            } else {
                Log.e(TAG, "faceApi is not initialized");
                infos = null;
            }
        }
        return infos;
    }

    /**
     * Same as the four-argument form, but passes scaleLevel through faceDetectData2, still as
     * NV21.
     */
    public static synchronized FaceInfo[] faceDetectYUV(byte[] data, int width, int height, int orient, int scaleLevel) {
        FaceInfo[] infos;
        synchronized (FaceDetectApi.class) {
            if (init) {
                infos = faceApi.postProcessInfo(faceApi.faceDetectData2(data, width, height, orient, scaleLevel, FACE_PIXEL_FORMAT_NV21));
            } else {
                Log.e(TAG, "faceApi is not initialized");
                infos = null;
            }
        }
        return infos;
    }

    public static synchronized void faceDetectDestroy() {
        synchronized (FaceDetectApi.class) {
            if (init) {
                faceApi.faceDetectDestroy();
            }
            // Cleared even when no detector was live, so destroy can be called repeatedly.
            init = false;
        }
    }

    public static String getVersion() {
        return faceApi.getVersion();
    }

    public static void setLogable(boolean flag) {
        faceApi.setLogable(flag);
    }
}
