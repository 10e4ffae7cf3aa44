/*
 * Creates an ImageReader whose Surface a producer can draw into, and for every frame copies the
 * first plane into a new byte array passed to the FrameListener with width, height and row stride.
 * The pixel format is a static field shared by all instances and read at construction; a read
 * failure switches it and calls onFormatError, so a reader built later uses the new format.
 */
package com.syronix.android.faceswap.video;

import android.content.Context;
import android.graphics.PixelFormat;
import android.media.Image;
import android.media.ImageReader;
import android.util.Log;
import android.view.Surface;

import java.nio.ByteBuffer;

public class ImageReaderCore {
    public static final String TAG = "ImageReaderCore";

    public Surface surface;
    public ImageReader imageReader;
    public static int imageFormat = PixelFormat.RGBA_8888;
    /**
     * Each callback closes its image in finally, which keeps the reader from holding all 25 images
     * at once.
     */
    public static final int MAX_IMAGES = 25;

    public static int setImageFormat(int newImageFormat) {
        imageFormat = newImageFormat;
        return imageFormat;
    }

    public ImageReaderCore(int width, int height, final Context context, final VideoRecordManager.FrameListener listener) {
        imageReader = ImageReader.newInstance(width, height, imageFormat, MAX_IMAGES);
        surface = imageReader.getSurface();
        imageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
            @Override
            public void onImageAvailable(ImageReader imageReader) {
                Image image = null;
                try {
                    image = imageReader.acquireNextImage();
                    Image.Plane[] planes = image.getPlanes();
                    int w = image.getWidth();
                    int h = image.getHeight();

                    int rowStride = planes[0].getRowStride();
                    // Sized by row stride, not width, because rows can carry padding: rowStride
                    // 2880 and height 1280 give 3,686,400 bytes.
                    byte[] data = new byte[rowStride * h];
                    ByteBuffer buffer = planes[0].getBuffer();
                    // Math.min avoids BufferUnderflowException when the buffer holds less than
                    // rowStride * h, such as when the last row is shorter.
                    buffer.get(data, 0, Math.min(data.length, buffer.remaining()));

                    if (listener != null) {
                        listener.onFrame(data, w, h, rowStride);
                    }
                } catch (UnsupportedOperationException e) {
                    e.printStackTrace();
                    Log.e(TAG, "imagereader format error, change to 0x02");
                    // Only readers constructed after this point see the new format; this reader
                    // keeps the one it was built with.
                    setImageFormat(PixelFormat.RGBX_8888);
                    if (listener != null) {
                        listener.onFormatError(context);
                    }
                } finally {
                    if (image != null) {
                        image.close();
                    }
                }
            }
        }, null);
    }

    public Surface getSurface2() {
        return surface;
    }

    public void close() {
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
    }
}
