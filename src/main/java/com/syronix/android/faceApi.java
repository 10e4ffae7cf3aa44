/*
 * JNI bindings to the aw_jni_face_detect library, which is loaded when the class initializes, plus
 * Java post-processing of ages. postProcessInfo rewrites each detected face's age in place through
 * getAge, which lowers it by an amount that depends on gender and age band and then clamps it.
 */
package com.syronix.android;

import android.graphics.Bitmap;

import com.syronix.android.util.FaceInfo;

public class faceApi {
    public static final int FACE_DOWN = 2;
    public static final int FACE_LEFT = 3;
    public static final int FACE_PIXEL_FORMAT_NV21 = 4;
    public static final int FACE_PIXEL_FORMAT_RGBA8888 = 8;
    public static final int FACE_PIXEL_FORMAT_YUV420P = 1;
    public static final int FACE_PIXEL_FORMAT_YUVI420 = 2;
    public static final int FACE_RIGHT = 1;
    public static final int FACE_UP = 0;
    public static final int RESIZE_1280 = 4;
    public static final int RESIZE_160 = 0;
    public static final int RESIZE_320 = 1;
    public static final int RESIZE_480 = 2;
    public static final int RESIZE_640 = 3;
    public static boolean bUseAlignment = true;

    public static native FaceInfo[] faceDetectBitmap(Bitmap bitmap, int i, int i2);

    public static native FaceInfo[] faceDetectData(byte[] bArr, int i, int i2, int i3, int i4);

    public static native FaceInfo[] faceDetectData2(byte[] bArr, int i, int i2, int i3, int i4, int i5);

    public static native void faceDetectDestroy();

    public static native int faceDetectInit(String str, int i);

    public static native String getVersion();

    public static native int setFaceAttr(String key, int param, boolean isEnable);

    public static native void setLogable(boolean z);

    static {
        System.loadLibrary("aw_jni_face_detect");
    }

    /**
     * Convenience wrapper that fixes the pixel format to NV21.
     */
    public static FaceInfo[] faceDetectYUV(byte[] data, int width, int height, int faceDirection) {
        return faceDetectData(data, width, height, faceDirection, FACE_PIXEL_FORMAT_NV21);
    }

    /**
     * Mutates the elements and returns the same array; null or empty input is returned unchanged.
     */
    public static FaceInfo[] postProcessInfo(FaceInfo[] infos) {
        if (infos != null && infos.length > 0) {
            for (FaceInfo faceInfo : infos) {
                faceInfo.age = getAge(faceInfo.gender, faceInfo.age);
            }
        }
        return infos;
    }

    /**
     * For gender 1, ages 20–29, 30–34, 35–44 and 45 and up lose 5, 8, 10 or 12; any other gender
     * loses 3, 6, 8 or 10 in the same bands. Ages below 20 are not shifted. For example, gender 1
     * at age 32 gives 24, and gender 0 at age 25 gives 22.
     */
    public static int getAge(int gender, int age) {
        if (gender == 1) {
            if (age < 20 || age >= 30) {
                if (age >= 30 && age < 35) {
                    age -= 8;
                } else if (age >= 35 && age < 45) {
                    age -= 10;
                } else if (age >= 45) {
                    age -= 12;
                }
            } else {
                age -= 5;
            }
        } else if (age < 20 || age >= 30) {
            if (age >= 30 && age < 35) {
                age -= 6;
            } else if (age >= 35 && age < 45) {
                age -= 8;
            } else if (age >= 45) {
                age -= 10;
            }
        } else {
            age -= 3;
        }
        // The result is clamped to 0..55, so gender 1 at age 70 becomes 58 and then 55, and a
        // negative age becomes 0.
        return Math.max(0, Math.min(age, 55));
    }
}
