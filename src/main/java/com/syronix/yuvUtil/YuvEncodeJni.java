/*
 * Java entry point to a native image library loaded from jni_yuv_encode, covering conversion
 * between YUV, RGB, Bitmap and JPEG forms, plus scaling, rotating, flipping and cropping. The
 * static native methods can be called directly; the instance methods only forward to them, and
 * some fill in the buffer length from the array. A lazily created singleton ties native setup to
 * its lifetime: getInstance builds it and its constructor runs native_Init, while UnInit drops it
 * and calls native_UnInit, so a later getInstance runs native_Init again.
 */
package com.syronix.yuvUtil;

import android.graphics.Bitmap;
import android.util.Log;

import androidx.annotation.Keep;


public class YuvEncodeJni {
    public static final String TAG = "AW_YuvEncodeJni";

    static {
        // Runs once, when the class is first used, before any native method or the constructor; if
        // System.loadLibrary throws UnsatisfiedLinkError, the class cannot be used.
        System.loadLibrary("jni_yuv_encode");
    }

    /**
     * Singleton slot: null before the first getInstance and again after UnInit.
     */
    public static YuvEncodeJni myJni;

    @Keep
    public static native void native_FaceCut(Bitmap cardImg, byte[] rawBuf, int card_left,
                                              int card_top, int card_right, int card_bottom, int org_wid, int org_hgt, int rotate, int quality);

    @Keep
    public static native void setLoggingEnabled(boolean enabled);

    @Keep
    public static native void NV21Scale(byte[] nv21, int srcWidth, int srcHeight, byte[] i420,
                                        int dstWidth, int dstHeight, int needFlip);

    @Keep
    public static native void I420ToNV21(byte[] iSrc, byte[] oDst, int width, int height);

    @Keep
    public static native void NV21ToI420(byte[] iSrc, byte[] oDst, int width, int height);

    @Keep
    public static native void NV12ToI420(byte[] iSrc, byte[] oDst, int width, int height);

    @Keep
    public static native void I420Scale(byte[] i420, int srcWidth, int srcHeight, byte[] nv21,
                                        int dstWidth, int dstHeight, int needFlip);

    @Keep
    public static native byte[] native_EncodeJpegFromYuv(byte[] yBuf, byte[] uBuf, byte[] vBuf,
                                                          int width, int height, int yRowStride, int uvRowStride, int format, int quality);

    @Keep
    public static native void native_Yuv2RgbNew(Bitmap outBmp, byte[] yBuf, byte[] uBuf,
                                                 byte[] vBuf, int width, int height, int yRowStride, int uvRowStride, int format, int quality);

    @Keep
    public static native byte[] native_RotateJpeg(byte[] jpegBuf, int jpegLen, int width,
                                                   int height, int degree);

    @Keep
    public static native byte[] native_FlipJpeg(byte[] jpegBuf, int jpegLen, int width,
                                                 int height, boolean isXFilp);

    @Keep
    public static native byte[] native_Rgb2Jpeg(byte[] rgbBuf, int width, int height, int degree,
                                                 int quality);

    @Keep
    public static native byte[] native_Jpeg2Yuv(byte[] jpegBuf, int jpegLen, int width,
                                                 int height, int format);

    @Keep
    public static native byte[] native_Jpeg2Nv21(byte[] jpegBuf, int jpegLen, int width,
                                                  int height, int format, int quality, boolean needScaleDown);

    @Keep
    public static native byte[] native_Jpeg2YuvByFilePath(String filePathAbs, int width,
                                                           int height, int format, int quality);

    @Keep
    public static native byte[] native_Jpeg2Rgb(byte[] jpegBuf, int jpegLen, int width,
                                                 int height, int format);

    @Keep
    public static native boolean native_Jpeg2Bmp(Bitmap bitmap, byte[] jpegBuf, int jpegLen,
                                                  int width, int height);

    @Keep
    public static native int native_Init();

    @Keep
    public static native void native_UnInit();

    @Keep
    public static native byte[] native_Bmp2Jpeg(Bitmap bitmap, int width, int height, int quality);

    @Keep
    public static native byte[] native_Bmp2Yuv(Bitmap bitmap, int width, int height, int format);

    @Keep
    public static native void native_Gray2Bmp(Bitmap bitmap, byte[] yuvBuf, int width, int height,
                                               int format);

    @Keep
    public static native void native_Yuv2Bmp(Bitmap bitmap, byte[] yuvBuf, int width, int height,
                                              int rotate, int format);

    @Keep
    public static native byte[] native_Argb2Yuv(byte[] argbBuf, int width, int height,
                                                 int rowStride, int format);

    @Keep
    public static native byte[] native_YuvEncode(byte[] yuvBuf, int width, int height, int yRowStride,
                                                  int format, int quality);

    @Keep
    public static native byte native_getYFromBmp(Bitmap bitmap, int x, int y);

    @Keep
    public static native void native_getPixelsFromYuv(byte[] yuvBuf, int width, int height,
                                                       int format, byte[] y, int[] pixels,
                                                       int boxLeft, int boxBottom, int boxSize);

    @Keep
    public static native byte[] native_Nv21Scale(byte[] iSrc, int srcWidth, int srcHeight,
                                                  int dstWidth, int dstHeght);

    @Keep
    public static native byte[] native_RotateYuv(byte[] iSrc, int format, int width,
                                                  int height, int displayOrientation, boolean mirrorX, boolean inverseAngle);

    @Keep
    public static native byte[] native_Yuv2Rgb(byte[] yuvBuf, int format, int width, int height, int rotate);

    /**
     * Logs a version tag and runs native_Init for every object created, including any made with
     * new outside getInstance; the init result is not checked.
     */
    public YuvEncodeJni() {
        Log.w(TAG, "SYRONIX_YuvEncode_V1.1.3");
        native_Init();
    }

    /**
     * Clears the slot before the native teardown and does nothing when the slot is empty, so two
     * calls in a row run native_UnInit only once.
     */
    static public void UnInit() {
        if (myJni != null) {
            myJni = null;
            native_UnInit();
        }
    }

    /**
     * Creates the object on the first call or after UnInit; every later call returns that same
     * object.
     */
    static public YuvEncodeJni getInstance() {
        if (myJni == null) {
            myJni = new YuvEncodeJni();
        }
        return myJni;
    }

    /**
     * Encodes a single packed YUV buffer; the overload below takes separate Y, U and V planes
     * instead.
     */
    public byte[] EncodeYuvToJpeg(byte[] data, int width, int height, int yRowStride, int format,
                                  int quality) {
        return native_YuvEncode(data, width, height, yRowStride, format, quality);
    }

    public byte[] Jpeg2YuvByFilePath(String filePathAbs, int dstWidth, int dstHeight, int format,
                                     int quality) {
        return native_Jpeg2YuvByFilePath(filePathAbs, dstWidth, dstHeight, format, quality);
    }

    /**
     * Passes jpegBuf.length as the data length, so a null buffer throws NullPointerException here,
     * before native code runs.
     */
    public byte[] Jpeg2Rgb(byte[] jpegBuf, int width, int height, int format) {
        return native_Jpeg2Rgb(jpegBuf, jpegBuf.length, width, height, format);
    }

    /**
     * The length comes from the array, as in Jpeg2Rgb, so null fails in Java rather than in native
     * code.
     */
    public byte[] Jpeg2Yuv(byte[] jpegBuf, int width, int height, int format) {
        return native_Jpeg2Yuv(jpegBuf, jpegBuf.length, width, height, format);
    }

    /**
     * vuRowStride goes into the native uvRowStride slot and yRowPadding into the native format
     * slot, so the names differ between the two layers.
     */
    public byte[] EncodeYuvToJpeg(byte[] yBuf, byte[] uBuf, byte[] vBuf, int width, int height,
                                  int yRowStride, int vuRowStride, int yRowPadding, int quality) {
        return native_EncodeJpegFromYuv(yBuf, uBuf, vBuf, width, height, yRowStride, vuRowStride,
                yRowPadding, quality);
    }

    /**
     * The same slot mapping applies here, and rgbFlag lands in the native parameter named quality.
     */
    public void Yuv2Rgb(Bitmap outBmp, byte[] yBuf, byte[] uBuf, byte[] vBuf, int width,
                        int height, int yRowStride, int vuRowStride, int yRowPadding, int rgbFlag) {
        native_Yuv2RgbNew(outBmp, yBuf, uBuf, vBuf, width, height, yRowStride, vuRowStride,
                yRowPadding, rgbFlag);
    }

    /**
     * Unlike Jpeg2Rgb, a null buffer returns null without any native call; otherwise the whole
     * array is treated as the JPEG data.
     */
    public byte[] RotateJpeg(byte[] jpegBuf, int width, int height, int degree) {
        if (jpegBuf != null) {
            return native_RotateJpeg(jpegBuf, jpegBuf.length, width, height, degree);
        } else {
            return null;
        }
    }

    /**
     * Handles null the same way as RotateJpeg; isXFilp is passed through unchanged.
     */
    public byte[] FlipJpeg(byte[] jpegBuf, int width, int height, boolean isXFilp) {
        if (jpegBuf != null) {
            return native_FlipJpeg(jpegBuf, jpegBuf.length, width, height, isXFilp);
        } else {
            return null;
        }
    }

    public byte[] Rgb2Jpeg(byte[] rgbBuf, int width, int height, int degree, int quality) {
        return native_Rgb2Jpeg(rgbBuf, width, height, degree, quality);
    }

    /**
     * Takes the length from the array, so null throws before the native call.
     */
    public byte[] Jpeg2Nv21(byte[] jpegBuf, int width, int height, int format, int quality,
                            boolean needScaleDown) {
        return native_Jpeg2Nv21(jpegBuf, jpegBuf.length, width, height, format, quality,
                needScaleDown);
    }

    /**
     * The Java order is buffer first and bitmap second, while the native call takes the bitmap
     * first; its boolean is returned unchanged.
     */
    public boolean Jpeg2Bmp(byte[] jpegBuf, Bitmap mBitmap, int width, int height) {
        return native_Jpeg2Bmp(mBitmap, jpegBuf, jpegBuf.length, width, height);
    }

    public byte[] Bmp2Jpeg(Bitmap mBitmap, int width, int height, int quality) {
        return native_Bmp2Jpeg(mBitmap, width, height, quality);
    }

    /**
     * dst is sent as the native format argument.
     */
    public byte[] Bmp2Yuv(Bitmap mBitmap, int width, int height, int dst) {
        return native_Bmp2Yuv(mBitmap, width, height, dst);
    }

    /**
     * Buffer and bitmap swap places for the native call, and dst becomes format.
     */
    public void Gray2Bmp(byte[] grayBuf, Bitmap mBitmap, int width, int height, int dst) {
        native_Gray2Bmp(mBitmap, grayBuf, width, height, dst);
    }

    /**
     * As in Gray2Bmp, the bitmap goes first natively; rotate passes through and dst becomes
     * format.
     */
    public void Yuv2Bmp(byte[] yuvBuf, Bitmap mBitmap, int width, int height, int rotate, int dst) {
        native_Yuv2Bmp(mBitmap, yuvBuf, width, height, rotate, dst);
    }

    /**
     * rowStride is the RGBA row length in bytes; a value below 4 * width counts as 4 * width.
     */
    public byte[] Argb2Yuv(byte[] argbBuf, int width, int height, int rowStride, int format) {
        // Example: with width 100, a rowStride of 0 or 300 is read as 400 bytes per row, while 512
        // stays 512.
        return native_Argb2Yuv(argbBuf, width, height, rowStride, format);
    }

    public byte getYFromBmp(Bitmap mBitmap, int x, int y) {
        return native_getYFromBmp(mBitmap, x, y);
    }

    /**
     * startX maps to the native boxLeft, startY to boxBottom and matrixRectSize to boxSize; the
     * caller supplies the y and pixels arrays.
     */
    public void getPixelsFromYuv(byte[] yuvBuf, int width, int height, int format, byte[] y,
                                 int[] pixels, int startX, int startY, int matrixRectSize) {
        native_getPixelsFromYuv(yuvBuf, width, height, format, y, pixels, startX, startY,
                matrixRectSize);
    }

    public byte[] Nv21Scale(byte[] iSrc, int srcWidth, int srcHeight, int dstWidth, int dstHeght) {
        return native_Nv21Scale(iSrc, srcWidth, srcHeight, dstWidth, dstHeght);
    }

    /**
     * The YUV buffer and the bitmap swap places for the native call; card_right_bottom fills
     * card_bottom, and wid and hgt fill org_wid and org_hgt.
     */
    public void FaceCut(byte[] yvuBuf, Bitmap mBitmap, int card_left, int card_top, int card_right,
                        int card_right_bottom, int wid, int hgt, int rotate, int quality) {
        native_FaceCut(mBitmap, yvuBuf, card_left, card_top, card_right, card_right_bottom, wid,
                hgt, rotate, quality);
    }

    public byte[] RotateYuv(final byte[] iSrc, final int format, final int width,
                            int height, final int displayOrientation, final boolean mirrorX, final boolean inverseAngle) {
        // Every argument passes through in its own order, unlike the wrappers above that reorder
        // parameters.
        return native_RotateYuv(iSrc, format, width, height, displayOrientation, mirrorX,
                inverseAngle);
    }

    /**
     * A YUV frame (NV21, NV12 or I420) as RGBA bytes, turned clockwise by {@code rotate} degrees;
     * at 90 and 270 the result is {@code height} pixels wide.
     */
    public byte[] Yuv2Rgb(byte[] yuvBuf, int format, int width, int height, int rotate) {
        // Example: a 640x480 frame at rotate 90 comes back 480 pixels wide and 640 tall, which is
        // 480*640*4 = 1,228,800 RGBA bytes.
        return native_Yuv2Rgb(yuvBuf, format, width, height, rotate);
    }
}
