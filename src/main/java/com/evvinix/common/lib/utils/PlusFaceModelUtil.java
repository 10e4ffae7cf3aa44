package com.evvinix.common.lib.utils;

import android.content.Context;

import java.io.File;

/**
 * Where the face detector's model files live: filesDir/FaceModel (one directory, two names).
 */
public class PlusFaceModelUtil {

    public static String getFaceModelDir(Context context) {
        File dir = new File(context.getFilesDir(), "FaceModel");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static String getFaceModelPath(Context context) {
        return getFaceModelDir(context);
    }
}
