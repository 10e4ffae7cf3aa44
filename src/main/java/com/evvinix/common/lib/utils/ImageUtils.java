package com.evvinix.common.lib.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves bitmaps as JPEG files in the app's external pictures folder (files dir if none).
 */
public class ImageUtils {

    public static File saveBitmap(Bitmap bitmap) {
        File dir = CommonUtils.getContext().getExternalFilesDir("Pictures");
        if (dir == null) {
            dir = CommonUtils.getContext().getFilesDir();
        }
        dir.mkdirs();
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }
}
