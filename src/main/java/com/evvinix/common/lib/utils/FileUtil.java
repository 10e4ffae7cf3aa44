package com.evvinix.common.lib.utils;

import android.content.ContentValues;
import android.content.Context;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Output files for recordings, their MediaStore entries, and unzipping downloaded templates.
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

    /**
     * Extracts the zip under cacheDir/dirName and returns the paths of the files written; entries
     * that would land outside that folder are skipped.
     */
    public static List<String> unzip(String zipPath, String dirName) {
        List<String> paths = new ArrayList<>();
        File root = new File(CommonUtils.getContext().getCacheDir(), dirName);
        root.mkdirs();
        byte[] buffer = new byte[8192];
        try (ZipInputStream zip = new ZipInputStream(new java.io.FileInputStream(zipPath))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(root, entry.getName());
                if (!out.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (FileOutputStream fos = new FileOutputStream(out)) {
                    int len;
                    while ((len = zip.read(buffer)) > 0) {
                        fos.write(buffer, 0, len);
                    }
                }
                paths.add(out.getPath());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return paths;
    }
}
