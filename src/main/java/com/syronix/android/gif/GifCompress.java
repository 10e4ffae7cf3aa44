/*
 * Java wrapper over the native aw_cximg GIF compressor, loaded once in the static initialiser. The
 * constructor accepts only NV21 with a positive size, fills in strides when none are given, and
 * calls native_setup. compressFrame passes a frame and the stored parameters, with a fresh
 * 4096-byte scratch buffer, to nativeCompressToGif, which writes into the stream. release calls
 * native_finalize. The setup and finalize natives are static and take no arguments.
 */
package com.syronix.android.gif;

import android.graphics.ImageFormat;
import android.util.Log;

import java.io.OutputStream;

public class GifCompress {
    public int width;
    public int height;
    public int format;
    public int quality;
    public int[] strides;
    /**
     * Size of the scratch buffer allocated on every compressFrame call and passed to the native
     * encoder.
     */
    public final static int CHUNK_SIZE = 1024 * 4;


    static {
        Log.d("Cximg", "Cximg lib 7.0");
        System.loadLibrary("aw_cximg");
    }

    public GifCompress(int format, int width, int height, int quality, int[] strides) {

        if (format != ImageFormat.NV21) {
            throw new IllegalArgumentException("only support ImageFormat.NV21 ");
        }

        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("width and height must large than 0");
        }

        if (strides == null) {
            this.strides = computeSizes(width, format);
        } else {
            this.strides = strides;
        }

        this.format = format;
        this.width = width;
        this.height = height;
        this.quality = quality;

        native_setup();
    }

    /**
     * Returns false for a null frame or stream without entering native code; otherwise returns the
     * native result.
     */
    public boolean compressFrame(byte[] frame,int currentFrame, OutputStream stream, int numFrames) {
        if (frame == null || stream == null) {
            return false;
        }
        byte[] chunk = new byte[CHUNK_SIZE];
        return nativeCompressToGif(frame, format, width, height, quality, strides, currentFrame, stream, chunk, numFrames);
    }

    public void release() {
        native_finalize();
    }

    /**
     * For NV21 both the Y plane and the interleaved VU plane have one byte per pixel per row, so
     * width 240 gives {240, 240}. YUY2 packs 2 bytes per pixel, so it gives {480}. Other formats
     * give null, which the constructor never reaches because it rejects anything but NV21.
     */
    private int[] computeSizes(int width, int format) {
        switch (format) {
            case ImageFormat.NV21: {
                int[] strides = {width, width};
                return strides;
            }

            case ImageFormat.YUY2: {
                int[] strides = {width * 2};
                return strides;
            }

            default: {
                return null;
            }
        }
    }

    public static native boolean nativeCompressToGif(byte[] data, int format,
                                                     int width, int height, int quality, int[] strides, int currentFrame,
                                                     OutputStream stream, byte[] chunk, int numFrames);

    public final static native void native_setup();

    public final static native void native_finalize();
}
