package com.evvinix.common.lib.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;

/**
 * Bitmaps for the live-wallpaper services: a video's frame, scaled to a size.
 */
public class ImgUtils {

    /** The video's representative frame, or null when it cannot be read. */
    public static Bitmap getVideoThumbnail(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /** The bitmap centre-cropped and scaled to width x height. */
    public static Bitmap extractThumbnail(Bitmap source, int width, int height) {
        return ThumbnailUtils.extractThumbnail(source, width, height);
    }

    /** The image file decoded as is, or null when it cannot be read. */
    public static Bitmap loadBitmap(String path) {
        return android.graphics.BitmapFactory.decodeFile(path);
    }
}
