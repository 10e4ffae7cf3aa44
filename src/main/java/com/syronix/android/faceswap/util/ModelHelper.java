/*
 * Keeps a copy of one bundled asset folder in the app's private files directory and reports
 * whether that copy is complete. Checking and copying use the same test: a local file counts when
 * it exists and its length equals the asset's byte count, which assetSize gets by reading the
 * whole asset. isModelReady and copyModels apply isCopied and copyAssets to the fixed asset folder
 * and the target from getModelDir. Callers copy first and check readiness before they pass the
 * directory on to the detector.
 */
package com.syronix.android.faceswap.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The face detector's model directory: the files of the assets folder SyroNixModels copied into
 * the app's files dir. A file counts as present when a local file of the same size exists.
 */
public class ModelHelper {
    public static final String TAG = "ModelHelper";
    public static final String MODEL_ASSET_DIR = "SyroNixModels";

    /**
     * Only builds the path <files dir>/SyroNixModels; the directory is created by copyAssets, so
     * it may not exist yet.
     */
    public static String getModelDir(Context context) {
        return new File(context.getFilesDir(), MODEL_ASSET_DIR).getAbsolutePath();
    }

    public static boolean isModelReady(Context context) {
        return isCopied(context, MODEL_ASSET_DIR, getModelDir(context));
    }

    /** Copies the model assets that are missing or differ in size; true when all are in place. */
    public boolean copyModels(Context context) {
        return copyAssets(context, MODEL_ASSET_DIR, getModelDir(context));
    }

    /** True when every file of {@code assetDir} has a local copy of the same size in {@code dir}. */
    public static boolean isCopied(Context context, String assetDir, String dir) {
        AssetManager assets = context.getAssets();
        try {
            // A null listing counts as nothing to check, so the method reports the copy as
            // complete.
            String[] names = assets.list(assetDir);
            if (names == null) {
                return true;
            }
            for (String name : names) {
                File local = new File(dir, name);
                // Only lengths are compared, never contents. A missing file, or one cut short by
                // an interrupted copy, fails the check; a same-length file with other bytes passes
                // it.
                if (!local.isFile() || assetSize(assets, assetDir + "/" + name) != local.length()) {
                    return false;
                }
            }
            return true;
        } catch (IOException e) {
            Log.w(TAG, "isCopied " + assetDir + ": " + e);
            return false;
        }
    }

    public static boolean copyAssets(Context context, String assetDir, String dir) {
        AssetManager assets = context.getAssets();
        File target = new File(dir);
        // mkdirs also makes missing parents; if the directory can't be made, nothing is copied and
        // the result is false.
        if (!target.isDirectory() && !target.mkdirs()) {
            return false;
        }
        try {
            String[] names = assets.list(assetDir);
            if (names == null) {
                return true;
            }
            for (String name : names) {
                File local = new File(target, name);
                String asset = assetDir + "/" + name;
                // Files whose size already matches are skipped, so a second call re-copies only
                // missing or truncated ones.
                if (local.isFile() && assetSize(assets, asset) == local.length()) {
                    continue;
                }
                // FileOutputStream truncates any existing file first. A copy that fails halfway
                // leaves a short file, which the size test rejects on the next call.
                try (InputStream in = assets.open(asset); OutputStream out = new FileOutputStream(local)) {
                    byte[] buf = new byte[8192];
                    int n;
                    // read returns -1 at end of stream, which ends the loop.
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            // The first failure stops the loop; files copied before it stay in place and the
            // result is false.
            Log.w(TAG, "copyAssets " + assetDir + ": " + e);
            return false;
        }
    }

    /**
     * Each size check reads the whole asset, so isCopied and copyAssets each read every asset in
     * full once.
     */
    private static long assetSize(AssetManager assets, String name) throws IOException {
        try (InputStream in = assets.open(name)) {
            long size = 0;
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                size += n;
            }
            return size;
        }
    }
}
