/*
 * A static facade over JNIBeautyApi for a beauty filter. init loads the Filter/nrfilter.png asset
 * and hands its pixels and size to the native side. drawBitmap or drawFrame then render into a
 * target frame buffer with per-effect strengths, and release frees the native state. Most methods
 * pass their arguments through and return the native code unchanged.
 */
package com.syronix.android;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.nio.FloatBuffer;

public class AwSoftenBeautyApi {
    /**
     * EFFECT_BOTH equals EFFECT_SOFT | EFFECT_SLIM (1 | 2 = 3), and EFFECT_NO is zero.
     */
    public static final int EFFECT_BOTH = 3;
    public static final int EFFECT_NO = 0;
    public static final int EFFECT_SLIM = 2;
    public static final int EFFECT_SOFT = 1;

    public static int drawBitmap(Bitmap sourceBitmap, int sourceTextureId, int sourceWidth, int sourceHeight, int targetWidth, int targetHeight, int targetFrameBuffer, float[] textureRotation, float smoothStrength, float whitenStrength, float slimStrength, float eyeStrength, float lipStrength) {
        return JNIBeautyApi.drawBitmap(sourceBitmap, sourceTextureId, sourceWidth, sourceHeight, targetWidth, targetHeight, targetFrameBuffer, textureRotation, smoothStrength, whitenStrength, slimStrength, eyeStrength, lipStrength);
    }

    /**
     * Per-frame counterpart of drawBitmap that passes every argument straight to the native
     * drawFrame, including the vertex and texture buffers and their transform arrays.
     */
    public static int drawFrame(int sourceTextureId, int faceWidth, int faceHeight, int textureWidth, int textureHeight, int targetFrameBuffer, int gravity, int cameraFacing, int effectType, int softenMode, FloatBuffer cubeBuffer, FloatBuffer textureBuffer, float[] cubeTransform, float[] textureTransform, float smoothStrength, float whitenStrength, float slimStrength, float eyeStrength, float lipStrength) {
        return JNIBeautyApi.drawFrame(sourceTextureId, faceWidth, faceHeight, textureWidth, textureHeight, targetFrameBuffer, gravity, cameraFacing, effectType, softenMode, cubeBuffer, textureBuffer, cubeTransform, textureTransform, smoothStrength, whitenStrength, slimStrength, eyeStrength, lipStrength);
    }

    /**
     * Returns null, after printing the stack trace, when the asset cannot be opened or read.
     * BitmapFactory.decodeStream also yields null for data it cannot decode.
     */
    public static Bitmap getImageFromAssetsFile(Context context, String fileName) {
        Bitmap bitmap = null;
        AssetManager assetManager = context.getResources().getAssets();
        try {
            InputStream is = assetManager.open(fileName);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static String getVersion() {
        return JNIBeautyApi.getVersion();
    }

    public static int init(Context context) {
        Bitmap mAiMakeupFilterImage = getImageFromAssetsFile(context, "Filter/nrfilter.png");
        // A missing or undecodable asset leaves the bitmap null, so getWidth throws a
        // NullPointerException here instead of a code being returned.
        int result = JNIBeautyApi.init(mAiMakeupFilterImage, mAiMakeupFilterImage.getWidth(), mAiMakeupFilterImage.getHeight());
        // The Java bitmap is recycled as soon as native init returns, whatever the result.
        mAiMakeupFilterImage.recycle();
        // A negative result means failure; it is logged and still returned to the caller.
        if (result < 0) {
            Log.e("JNIBeautyApi", "JNIBeautyApi init failed!");
        }
        return result;
    }

    public static int release(int dstFrameBufferId) {
        return JNIBeautyApi.release(dstFrameBufferId);
    }

    public static int setFrameBuffer(int driveStateFrameBuffer, int targetFrameBuffer) {
        return JNIBeautyApi.setFrameBuffer(driveStateFrameBuffer, targetFrameBuffer);
    }

    public static int setUseOES(int isRotation, int isOES) {
        return JNIBeautyApi.setUseOES(isRotation, isOES);
    }
}
