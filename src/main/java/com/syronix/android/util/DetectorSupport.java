/*
 * Delegates to ModelHelper: availability is its size-matched copy check, and the model path is
 * returned whether or not the copy is complete.
 */
package com.syronix.android.util;

import android.content.Context;

import com.syronix.android.faceswap.util.ModelHelper;

/**
 * The sticker renderer's view of the face detector's model directory (the one ModelHelper keeps).
 */
public class DetectorSupport {

    public static boolean isModelAvailable(Context context) {
        return ModelHelper.isModelReady(context);
    }

    public static String getDetectModel(Context context) {
        return ModelHelper.getModelDir(context);
    }
}
