/*
 * Makes file locations and MediaStore rows for recorded video, and unpacks template zips into the
 * cache directory. Video files go under the app's external Movies folder, or an internal Movies
 * folder when external storage is unavailable. After recording, insertVideoToMediaStore stores the
 * file's size and metadata so the gallery can list it. unzip writes every regular entry under one
 * target folder and returns their paths in the order the zip lists them.
 */
package com.evvinix.common.lib.utils;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Files of the camera screens: new video files, their MediaStore entry, and template zips.
 */
public class FileUtil {

    /** A new, not yet existing .mp4 file in the app's Movies folder. */
    public static File createVideoFile() {
        Context context = CommonUtils.getContext();
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_MOVIES);
        }
        // The result is ignored, because an existing folder is fine.
        dir.mkdirs();
        // The name comes from the current milliseconds.
        return new File(dir, "VID_" + System.currentTimeMillis() + ".mp4");
    }

    /** Registers a recorded video in the MediaStore so the gallery shows it; the row's Uri, or null. */
    public static Uri insertVideoToMediaStore(Context context, File file, long durationMs, int width, int height) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
        // The size is read now, so this must be called after the recording is closed for the row
        // to hold the final size.
        values.put(MediaStore.Video.Media.SIZE, file.length());
        values.put(MediaStore.Video.Media.DURATION, durationMs);
        values.put(MediaStore.Video.Media.WIDTH, width);
        values.put(MediaStore.Video.Media.HEIGHT, height);
        // DATE_ADDED is in seconds, which is why the time is divided by 1000.
        values.put(MediaStore.Video.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        try {
            return context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Extracts the zip at zipPath into cacheDir/dirName and returns the paths of the files written.
     * An unreadable zip gives an empty list.
     */
    public static List<String> unzip(String zipPath, String dirName) {
        List<String> paths = new ArrayList<>();
        // A null dirName extracts straight into the cache directory.
        File target = new File(CommonUtils.getContext().getCacheDir(), dirName == null ? "" : dirName);
        byte[] buf = new byte[8192];
        try (ZipFile zip = new ZipFile(zipPath)) {
            // The trailing separator stops a sibling such as cache/abc2 from passing the prefix
            // test for cache/abc.
            String base = target.getCanonicalPath() + File.separator;
            for (ZipEntry entry : java.util.Collections.list(zip.entries())) {
                File out = new File(target, entry.getName());
                // Entries whose canonical path falls outside the target, such as ../x, are
                // skipped.
                if (!out.getCanonicalPath().startsWith(base)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parent folders may be missing when the zip lists no directory entries.
                out.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        os.write(buf, 0, n);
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
