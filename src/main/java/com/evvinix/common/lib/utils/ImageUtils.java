/*
 * Writes a bitmap as a JPEG at quality 95 into the app's Pictures folder, falling back to internal
 * storage when needed.
 */
package com.evvinix.common.lib.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves effect results as pictures of the app.
 */
public class ImageUtils {

    /** Writes the bitmap as a JPEG under the app's Pictures folder and returns the file; null if writing fails. */
    public static File saveBitmap(Bitmap bitmap) {
        File dir = CommonUtils.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir returns null when external storage is unavailable.
        if (dir == null) {
            dir = new File(CommonUtils.getContext().getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // The name comes from the current milliseconds, so each save makes a new file.
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
