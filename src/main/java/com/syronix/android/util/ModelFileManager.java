/*
 * Delegates to ModelHelper: isReady and getModelDir are static lookups, while prepare copies the
 * missing or size-mismatched model files and returns false on any IO failure.
 */
package com.syronix.android.util;

import android.content.Context;

import com.syronix.android.faceswap.util.ModelHelper;

/**
 * StickerManager's view of the face detector's model directory (the one ModelHelper keeps).
 */
public class ModelFileManager {

    public static boolean isReady(Context context) {
        return ModelHelper.isModelReady(context);
    }

    public static String getModelDir(Context context) {
        return ModelHelper.getModelDir(context);
    }

    public boolean prepare(Context context) {
        return new ModelHelper().copyModels(context);
    }
}
