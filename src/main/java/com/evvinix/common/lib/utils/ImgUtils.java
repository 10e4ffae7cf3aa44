/*
 * Decodes photos with power-of-two sampling so the longest side stays within MAX_SIDE, can scale
 * them down further to PROCESS_WIDTH, and grabs video frames and centre crops. decodeSampled is
 * the shared path: a bounds-only pass reads the size, then the real decode uses the computed
 * sample size.
 */
package com.evvinix.common.lib.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;

/**
 * Bitmaps for the live-wallpaper services (a video's frame, scaled to a size) and the effect
 * screens (photos decoded from files).
 */
public class ImgUtils {

    /** Longest side a photo is decoded to. */
    public static final int MAX_SIDE = 2048;
    /** Width the portrait segmentation works at. */
    public static final int PROCESS_WIDTH = 720;

    /** The width of the last bitmap decodeFileByWidthsAndReturnsize gave. */
    public static int sizeTS;

    /** The photo at path in ARGB_8888, halved until its longest side is at most MAX_SIDE; null if unreadable. */
    public static Bitmap loadBitmap(String path) {
        return decodeSampled(path, MAX_SIDE);
    }

    /** Same as loadBitmap: the face-swap mask image. */
    public static Bitmap decodeBitmap(String path) {
        return decodeSampled(path, MAX_SIDE);
    }

    /** The photo at path scaled to PROCESS_WIDTH wide (never enlarged); its width is left in sizeTS. */
    public static Bitmap decodeFileByWidthsAndReturnsize(String path) {
        Bitmap bitmap = decodeSampled(path, MAX_SIDE);
        if (bitmap == null) {
            // Reset so a failed decode does not leave the previous width behind.
            sizeTS = 0;
            return null;
        }
        if (bitmap.getWidth() > PROCESS_WIDTH) {
            // Keeps the aspect ratio, so 2000x1500 becomes 720x540; the floor of 1 covers very
            // wide photos.
            int height = Math.max(1, Math.round(bitmap.getHeight() * (float) PROCESS_WIDTH / bitmap.getWidth()));
            bitmap = Bitmap.createScaledBitmap(bitmap, PROCESS_WIDTH, height, true);
        }
        sizeTS = bitmap.getWidth();
        return bitmap;
    }

    private static Bitmap decodeSampled(String path, int maxSide) {
        if (path == null) return null;
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
        // decoded; an unreadable file leaves them at -1, which gives sample 1 and a null decode.
        BitmapFactory.decodeFile(path, bounds);
        int sample = 1;
        // Doubles until the image fits: 4000x3000 against 2048 stops at 2 and decodes to about
        // 2000x1500.
        while (Math.max(bounds.outWidth, bounds.outHeight) / sample > maxSide) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeFile(path, options);
    }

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
                // Released in finally even after a failed setDataSource, and any error from
                // release is ignored.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /** The bitmap centre-cropped and scaled to width x height. */
    public static Bitmap extractThumbnail(Bitmap source, int width, int height) {
        return ThumbnailUtils.extractThumbnail(source, width, height);
    }
}
