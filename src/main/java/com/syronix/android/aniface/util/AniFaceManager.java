/*
 * Coordinates a face-effect renderer with face detection, orientation sensing and GL render
 * targets. The constructor builds the renderer and starts an orientation sensor whose callbacks
 * update the face rotation. It then sets up detection at once, or on a background thread after the
 * model files are prepared; until then initialized stays false and drawAniFace and the detecting
 * process methods skip their work. On the GL thread, setPreviewSize should come before onInit,
 * which allocates the two framebuffer targets handed to the renderer. Frames enter as textures
 * through drawAniFace or as ARGB/NV21 arrays through the process methods, and release tears
 * everything down.
 */
package com.syronix.android.aniface.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.opengl.GLES20;
import android.util.Log;

import com.aiwks.aw3d.Aw3dApi;
import com.syronix.android.FaceDetectApi;
import com.syronix.android.aniface.AniFaceApi;
import com.syronix.android.aniface.faceu.AFFaceUInfoManager;
import com.syronix.android.aniface.faceu.AniFaceRenderer;
import com.syronix.android.aniface.faceu.TextureUtil;
import com.syronix.android.util.FaceInfo;
import com.syronix.yuvUtil.YuvEncodeJni;
import com.aw.a.aniface.orientation.OrientationListener;
import com.aw.a.aniface.orientation.OrientationSensor;

import java.nio.ByteBuffer;

public class AniFaceManager {

    public static final String SDK_VERSION = "SYRONIX_ANIFACE_V1.4.0";

    /**
     * Directions passed to the renderer's setFaceRotation, chosen by computeFaceDirection.
     */
    public static final int FACE_UP = 0;
    public static final int FACE_RIGHT = 1;
    public static final int FACE_DOWN = 2;
    public static final int FACE_LEFT = 3;

    public static final String LOG_TAG = "AW_AniFaceManager";

    /**
     * Precision levels forwarded to the renderer constructor; the one-argument constructor uses 2,
     * which is HIGH_PRECISION.
     */
    public static final int LOW_PRECISION = 0;
    public static final int MEDIUM_PRECISION = 1;
    public static final int HIGH_PRECISION = 2;

    public AniFaceRenderer engine;

    /**
     * Static, so it applies to every instance and must be set before construction, which reads it:
     * when true the built-in detector is neither initialized nor destroyed, and setFaceInfo only
     * has an effect in this mode.
     */
    public static boolean noInnerFace = false;
    public static boolean loggable = false;

    /**
     * A value of -1 in textures[0] marks both GL targets as unallocated; releaseTextures and
     * onInit test it.
     */
    public int[] textures = new int[2];
    public int[] framebuffers = new int[2];

    public OrientationSensor orientationMonitor;
    /**
     * 1 selects the first branch of computeFaceDirection; any other value takes the second.
     */
    public int cameraFacing = 1;
    /**
     * Set true once the detection model is ready, possibly from the model-preparation thread.
     */
    public boolean initialized = false;
    /**
     * Stored by setPreviewSize and read by onInit to size textures[0] with width and height
     * swapped.
     */
    public int previewWidth;
    public int previewHeight;
    /**
     * Size passed to onInit; it sizes textures[1] and the renderer's output.
     */
    public int initWidth;
    public int initHeight;

    public static boolean isNoInnerFace() {
        return noInnerFace;
    }

    /**
     * Defaults to 3 faces and precision 2.
     */
    public AniFaceManager(Context context) {
        this(context, 3, 2);
    }

    public AniFaceManager(final Context context, int maxFaceCount, int precision) {
        Log.w(LOG_TAG, "AniFace jar : " + SDK_VERSION);

        engine = new AniFaceRenderer(context, precision);
        engine.reloadModel();
        engine.setDetectDisabled(noInnerFace);
        // Marks the targets as unallocated so the first releaseTextures deletes nothing.
        textures[0] = -1;
        textures[1] = -1;
        orientationMonitor = new OrientationSensor(context);
        // Each callback reads the current cameraFacing, so rotation follows the latest
        // setCameraInfo value.
        orientationMonitor.setListener(new OrientationListener() {
            @Override
            public void onOrientationChanged(int orientation) {
                engine.setFaceRotation(computeFaceDirection(cameraFacing, orientation));
            }
        });
        orientationMonitor.start();
        // Clamps the face count to 1..4, e.g. 7 becomes 4 and 0 becomes 1; the clamped value
        // becomes the detect mode in initEngine.
        if (maxFaceCount > 4) {
            maxFaceCount = 4;
        } else if (maxFaceCount < 1) {
            maxFaceCount = 1;
        }

        initEngine(context, maxFaceCount);

    }

    public static boolean isLoggable() {
        return loggable;
    }

    // Maps the camera facing and the device orientation to one of the FACE_* directions.
    private int computeFaceDirection(int cameraFacing, int orientation) {
        // Unmatched angles such as 45 take the default FACE_RIGHT; a negative orientation also
        // misses every case because % keeps the sign, e.g. -90 % 360 is -90.
        int direction;
        if (1 == cameraFacing) {
            // Example: orientation 450 reduces to 90, giving FACE_DOWN.
            switch (orientation % 360) {
                case 0:
                    direction = FACE_RIGHT;
                    break;
                case 90:
                    direction = FACE_DOWN;
                    break;
                case 180:
                    direction = FACE_LEFT;
                    break;
                case 270:
                    direction = FACE_UP;
                    break;
                default:
                    direction = FACE_RIGHT;
                    break;
            }
        } else {
            // Compared with the branch above, the 0 and 180 cases swap results while 90 and 270
            // stay the same.
            switch (orientation % 360) {
                case 0:
                    direction = FACE_LEFT;
                    break;
                case 90:
                    direction = FACE_DOWN;
                    break;
                case 180:
                    direction = FACE_RIGHT;
                    break;
                case 270:
                    direction = FACE_UP;
                    break;
                default:
                    direction = FACE_RIGHT;
                    break;
            }
        }

        return direction;
    }

    /**
     * Only textures[0] is checked, so both arrays are freed together as a pair and then marked
     * unallocated.
     */
    private void releaseTextures() {
        if (textures[0] != -1) {
            GLES20.glDeleteFramebuffers(2, framebuffers, 0);
            GLES20.glDeleteTextures(2, textures, 0);
            textures[0] = -1;
            textures[1] = -1;
        }
    }

    private void setEngineSize(int framebuffer, int texture) {
        engine.setInputTarget(framebuffer, texture);
    }

    private void setEngineViewport(int framebuffer, int texture, int width, int height) {
        engine.setOutputSize(framebuffer, texture, width, height);
    }

    /**
     * Returns the renderer's output texture when initialized, otherwise the input texture, so the
     * caller always has a texture id to draw.
     */
    public int drawAniFace(int texture, int framebuffer, boolean isVideoRecording, boolean previewRotation) {
        int newTexture = texture;
        if (initialized) {
            newTexture = engine.render(texture, framebuffer, isVideoRecording, previewRotation);
        }
        return newTexture;
    }

    /**
     * Needs the current GL context. textures[0] is allocated previewHeight by previewWidth, so a
     * 1280x720 preview gives a 720x1280 input texture, while textures[1] takes the size given
     * here.
     */
    public void onInit(int width, int height) {
        initWidth = width;
        initHeight = height;
        // Frees earlier targets so a repeated call does not leak them; afterwards textures[0] is
        // -1, so the block below always runs.
        releaseTextures();
        if (textures[0] == -1) {
            // A fresh array replaces the one whose names were just deleted.
            framebuffers = new int[2];
            GLES20.glGenFramebuffers(2, framebuffers, 0);
            textures[0] = TextureUtil.createTexture(GLES20.GL_TEXTURE_2D);
            TextureUtil.allocateTexture(textures[0], GLES20.GL_TEXTURE_2D, previewHeight, previewWidth);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[0]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textures[0], 0);

            textures[1] = TextureUtil.createTexture(GLES20.GL_TEXTURE_2D);
            TextureUtil.allocateTexture(textures[1], GLES20.GL_TEXTURE_2D, initWidth, initHeight);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[1]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textures[1], 0);
            // Leaves framebuffer 0, the renderer's input target, bound.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[0]);
            setEngineSize(framebuffers[0], textures[0]);
            setEngineViewport(framebuffers[1], textures[1], initWidth, initHeight);
            // initRenderer runs only after both the input and the output targets are set.
            engine.initRenderer();
        }
        if (isLoggable()) {
            Log.d(LOG_TAG, "onInit : " + width + "x" + height);
        }
    }

    /**
     * mode is the clamped face count, used both as the renderer's detect mode and as the
     * detector's init argument.
     */
    private void initEngine(final Context context, final int mode) {

        engine.setDetectMode(mode);

        // Models already present: detection is set up synchronously and the manager is usable at
        // once.
        if (AniFaceModelFiles.isModelReady(context)) {
            if (!noInnerFace) {
                FaceDetectApi.faceDetectInit(AniFaceModelFiles.getModelPath(context), mode);
            }
            initialized = true;
            if (isLoggable()) {
                Log.d(LOG_TAG, "AniFaceManager init");
            }
        } else {
            // Otherwise the models are prepared off the calling thread, and initialized turns true
            // only after that, so frames processed meanwhile pass through untouched.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    new AniFaceModelFiles().prepareModel(context);
                    if (!isNoInnerFace()) {
                        FaceDetectApi.faceDetectInit(AniFaceModelFiles.getModelPath(context), mode);
                    }
                    setInitialized(true);
                    if (isLoggable()) {
                        Log.d(LOG_TAG, "AniFaceManager init");
                    }
                }
            }).start();
        }

        // Resource files are prepared on a separate thread; initialized does not wait for them.
        if (!AniFaceModelFiles.isResourceReady(context)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    new AniFaceModelFiles().prepareResource(context);
                }
            }).start();
        }
        // Runs on every construction, whichever branch above was taken; release destroys it.
        Aw3dApi.AW3DInit();
        AniFaceApi.getVersion();
    }


    /**
     * Static: the fps goes to AFFaceUInfoManager for all instances.
     */
    public static void setEarSpeed(int fps) {
        AFFaceUInfoManager.setGlobalFps(fps);
    }

    public void setListener(AniFaceListener listener) {
        engine.setListener(listener);
        if (isLoggable()) {
            Log.d(LOG_TAG, "setListener");
        }
    }

    /**
     * Also sets the renderer's static debug flag, so logging is switched for all instances.
     */
    public static void setLoggable(boolean loggable) {
        AniFaceManager.loggable = loggable;
        AniFaceRenderer.setDebug(loggable);
    }

    /**
     * Should precede onInit, which reads previewWidth and previewHeight.
     */
    public void setPreviewSize(int width, int height) {
        engine.setViewSize(width, height);
        previewWidth = width;
        previewHeight = height;
        if (isLoggable()) {
            Log.d(LOG_TAG, "setPreviewSize : " + width + "x" + height);
        }
    }

    /**
     * Shuts down the renderer, the detector (only when it was initialized), the 3D engine, the
     * sensor and the GL targets; releaseTextures makes GL calls, so this needs the GL context.
     */
    public void release() {
        engine.release();
        if (!noInnerFace) {
            FaceDetectApi.faceDetectDestroy();
        }
        Aw3dApi.AW3DDestroy();
        initialized = false;
        orientationMonitor.stop();
        releaseTextures();
        if (isLoggable()) {
            Log.d(LOG_TAG, "AniFaceManager release");
        }
    }

    public static void setNoInnerFace(boolean noInnerFace) {
        AniFaceManager.noInnerFace = noInnerFace;
    }

    /**
     * Returns the renderer's loadModel result unchanged.
     */
    public int setAniFacePath(String path) {
        if (isLoggable()) {
            Log.d(LOG_TAG, "setAniFacePath : " + path);
        }
        return engine.loadModel(path);
    }

    private void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    /**
     * Synchronized on the manager, so two calls of this method never overlap.
     */
    public synchronized byte[] processARGB(byte[] argb, int w, int h) {
        if (!initialized) {
            Log.e(LOG_TAG, "not init yet.");
            return argb;
        }
        engine.initFaceDetect();
        float scale = 1.0F;
        byte[] result = null;
        // Detection runs on a copy at most 480 pixels wide: a 1920x1080 frame gives scale 0.25 and
        // a 480x270 copy, while frames narrower than 480 keep scale 1 and are not copied.
        int targetWidth = 480;
        byte[] newArgb = argb;
        if (w < targetWidth) {
            targetWidth = w;
        }
        scale = targetWidth * 1.0F / w;
        int targetHeight = (int) (h * scale);
        if (scale != 1.0F) {
            newArgb = AniFaceApi.scaleARGB(argb, w, h, targetWidth, targetHeight);
        }
        Bitmap bmp = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        // copyPixelsFromBuffer needs four bytes per pixel of the target size in the bitmap's
        // layout.
        bmp.copyPixelsFromBuffer(ByteBuffer.wrap(newArgb));
        FaceInfo[] faceDetect = FaceDetectApi.faceDetectBitmap(bmp, 2, 0);
        faceDetect = FaceDetectApi.faceDetectBitmap(bmp, 2, 0);
        // Detected points are divided by scale to map back to the full frame, e.g. x=120 at scale
        // 0.25 becomes 480.
        if (scale != 1.0F) {
            if (faceDetect != null && faceDetect.length > 0) {
                for (int i = 0; i < faceDetect.length; i++) {
                    for (int j = 0; j < faceDetect[i].points.length; j++) {
                        faceDetect[i].points[j] /= scale;
                    }
                }
            }
            bmp.recycle();
        }
        engine.initFaceDetect();
        // The renderer receives the original full-size argb, which is why the points were
        // rescaled.
        result = engine.processArgb(argb, w, h, faceDetect);

        return result;
    }

    /**
     * Tracking variant with no scaling: detection runs on an NV21 conversion (row stride 4*w), and
     * the renderer draws on the original argb.
     */
    public byte[] processARGB_track(byte[] argb, int w, int h) {
        if (!initialized) {
            Log.e(LOG_TAG, "not init yet.");
            return argb;
        }

        byte[] yuv = YuvEncodeJni.getInstance().Argb2Yuv(argb, w, h, 4 * w, ImageFormat.NV21);
        FaceInfo[] faceDetect = FaceDetectApi.faceDetectYUV(yuv, w, h, 0);

        return engine.processArgb(argb, w, h, faceDetect);
    }

    /**
     * Converts NV21 to ARGB, runs the detecting processARGB, then converts back; when not
     * initialized the frame still makes both conversions.
     */
    public byte[] processNV21(byte[] rawData, int w, int h) {
        byte[] argb = YuvEncodeJni.getInstance().Yuv2Rgb(rawData, ImageFormat.NV21, w, h, 0);
        argb = processARGB(argb, w, h);
        byte[] yuv = YuvEncodeJni.getInstance().Argb2Yuv(argb, w, h, 4 * w, ImageFormat.NV21);

        return yuv;
    }

    /**
     * Detects on the incoming NV21 bytes directly, so the ARGB conversion serves only the render
     * step.
     */
    public byte[] processNV21_track(byte[] rawData, int w, int h) {
        if (!initialized) {
            Log.e(LOG_TAG, "not init yet.");
            return rawData;
        }

        byte[] argb = YuvEncodeJni.getInstance().Yuv2Rgb(rawData, ImageFormat.NV21, w, h, 0);
        FaceInfo[] faceDetect = FaceDetectApi.faceDetectYUV(rawData, w, h, 0);
        argb = engine.processArgb(argb, w, h, faceDetect);
        return YuvEncodeJni.getInstance().Argb2Yuv(argb, w, h, 4 * w, ImageFormat.NV21);
    }

    /**
     * Skips both detection and the initialized check; the faces come from the caller.
     */
    public byte[] processARGB(byte[] argb, int w, int h, FaceInfo[] faceInfo) {

        return engine.processArgb(argb, w, h, faceInfo);
    }

    /**
     * Applies the rotation at once from the sensor's current orientation instead of waiting for
     * its next callback.
     */
    public void setCameraInfo(int cameraFacing) {
        this.cameraFacing = cameraFacing;
        engine.setCameraMode(cameraFacing);
        engine.setFaceRotation(computeFaceDirection(this.cameraFacing, orientationMonitor.getCurrentOrientation()));
        if (isLoggable()) {
            Log.d(LOG_TAG, "setCameraInfo : " + cameraFacing);
        }
    }

    /**
     * Ignored unless noInnerFace is set, the mode in which the built-in detector is not
     * initialized.
     */
    public void setFaceInfo(FaceInfo[] faceInfo, int w, int h) {
        if (isNoInnerFace()) {
            engine.updateFacesScaled(faceInfo, w, h);
        }
    }

    /**
     * The flag goes to the renderer's setTrackingEnabled.
     */
    public void setPlaySound(boolean play) {
        engine.setTrackingEnabled(play);
        if (isLoggable()) {
            Log.d(LOG_TAG, "setPlaySound : " + play);
        }
    }

}
