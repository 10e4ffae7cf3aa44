/*
 * Every check and prepare step forwards to ModelHelper. Resource checks and copies both target
 * filesDir/SyroNixResources, which resourceDir rebuilds on each call, so a prepareResource and a
 * later isResourceReady refer to the same folder.
 */
package com.syronix.android.aniface.util;

import android.content.Context;

import com.syronix.android.faceswap.util.ModelHelper;

import java.io.File;

/**
 * AniFaceManager's model and resource directories: the detector model is the one ModelHelper
 * keeps; the effect resources are the assets folder SyroNixResources copied beside it.
 */
public class AniFaceModelFiles {
    public static final String RESOURCE_ASSET_DIR = "SyroNixResources";

    public static boolean isModelReady(Context context) {
        return ModelHelper.isModelReady(context);
    }

    public static String getModelPath(Context context) {
        return ModelHelper.getModelDir(context);
    }

    public static boolean isResourceReady(Context context) {
        return ModelHelper.isCopied(context, RESOURCE_ASSET_DIR, resourceDir(context));
    }

    public boolean prepareModel(Context context) {
        // Unlike the other members this is an instance method, and it builds a new ModelHelper on
        // each call.
        return new ModelHelper().copyModels(context);
    }

    public boolean prepareResource(Context context) {
        return ModelHelper.copyAssets(context, RESOURCE_ASSET_DIR, resourceDir(context));
    }

    private static String resourceDir(Context context) {
        // Only builds the path; nothing here creates the folder.
        return new File(context.getFilesDir(), RESOURCE_ASSET_DIR).getAbsolutePath();
    }
}
