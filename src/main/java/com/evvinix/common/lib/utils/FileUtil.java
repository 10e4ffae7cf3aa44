package com.evvinix.common.lib.utils;

import android.content.ContentValues;
import android.content.Context;
import android.provider.MediaStore;

import java.io.File;

/**
 * Output files for recordings and their MediaStore entries.
 */
public class FileUtil {

    /** A new .mp4 path in the app's external movies folder (files dir if none). */
    public static File createVideoFile() {
        File dir = CommonUtils.getContext().getExternalFilesDir("Movies");
        if (dir == null) {
            dir = CommonUtils.getContext().getFilesDir();
        }
        dir.mkdirs();
        return new File(dir, "VID_" + System.currentTimeMillis() + ".mp4");
    }

    public static void insertVideoToMediaStore(Context context, File file, long durationMs, int width, int height) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DURATION, durationMs);
        values.put(MediaStore.Video.Media.WIDTH, width);
        values.put(MediaStore.Video.Media.HEIGHT, height);
        values.put(MediaStore.Video.Media.SIZE, file.length());
        context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }
}
