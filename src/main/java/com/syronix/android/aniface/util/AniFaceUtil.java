/*
 * Both methods forward to the same ModelHelper calls as AniFaceModelFiles.isModelReady and
 * getModelPath, so for one context they always agree.
 */
package com.syronix.android.aniface.util;

import android.content.Context;

import com.syronix.android.faceswap.util.ModelHelper;

/**
 * The animal-face renderer's view of the face detector's model directory (the one ModelHelper
 * keeps).
 */
public class AniFaceUtil {

    public static boolean isDetectModelReady(Context context) {
        return ModelHelper.isModelReady(context);
    }

    public static String getDetectModelPath(Context context) {
        return ModelHelper.getModelDir(context);
    }
}
