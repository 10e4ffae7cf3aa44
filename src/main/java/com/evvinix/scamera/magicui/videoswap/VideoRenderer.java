/*
 * GL renderer that uploads raw decoded frames from VideoActivity, passes them through
 * RealTimeManager.onDrawFrame, and draws the returned texture on screen. While recording, it also
 * sends that texture to the video handler. It serves as the GLRoot for VideoRecordManager,
 * supplying the GL queue, frame size and handler, and startRecord/stopRecord toggle the recording
 * flag. frameLock guards frameData and the size fields, which the decoder thread, the UI thread
 * (setSize) and the GL thread all use. Drawing waits for a nonzero height and calls onInit with
 * the viewport size on the first frame after each reset.
 */
package com.evvinix.scamera.magicui.videoswap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.Log;

import com.syronix.android.faceswap.RealTimeManager;
import com.syronix.android.faceswap.util.GlUtils;
import com.syronix.android.faceswap.video.GLRoot;
import com.syronix.android.faceswap.video.VideoRecordManager;
import com.syronix.android.faceswap.video.VideoTextureRender;
import com.syronix.android.util.FaceInfo;
import com.evvinix.common.lib.utils.CommonUtils;
import com.evvinix.common.lib.utils.ImgUtils;
import com.evvinix.scamera.interfaces.FileCallback;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class VideoRenderer implements GLSurfaceView.Renderer, GLRoot {
    public RealTimeManager realTimeManager;
    public int width;
    public int height;
    public int viewportWidth;
    public int viewportHeight;
    public FileCallback fileCallback;
    public GLSurfaceView glView;
    public Handler videoHandler;

    public VideoRecordManager recordManager;
    public String outputPath;

    public RealtimeDrawer drawer;

    /**
     * -1 until the first upload. Each frame passes the previous id to createImageTexture and
     * stores its result here.
     */
    public int textureId = -1;
    /**
     * initialized records whether onInit has run for the current viewport. released is set by
     * VideoActivity.onDestroy to stop all drawing.
     */
    public boolean initialized, released = false;

    public byte[] frameData;
    public Object frameLock = new Object();
    public RealTimeManager.RealTimeListener realTimeListener = new RealTimeManager.RealTimeListener() {
        @Override
        public void initOver() {
        }
    };

    public VideoRenderer(GLSurfaceView view) {
        glView = view;
        RealTimeManager.switchAccerlarometer(false);
        // Builds the manager up front, so the null checks in onSurfaceCreated and onSurfaceChanged
        // skip their own initSdk unless onStop has cleared it.
        initSdk(CommonUtils.getContext());
        outputPath = CommonUtils.getContext().getFilesDir() + "/test.mp4";
        // The record manager receives this renderer as its GLRoot, and the output path as its
        // target file.
        recordManager = new VideoRecordManager(this, outputPath);

    }

    /**
     * recording is read on the GL thread every frame and written by startRecord/stopRecord.
     */
    public AtomicBoolean recording = new AtomicBoolean(false), started = new AtomicBoolean(false);
    /** Set once a swap pass has asked the record manager to stop. */
    public AtomicBoolean recordStopped = new AtomicBoolean(false);


    @Override
    public void queueEvent(Runnable runnable) {
        glView.queueEvent(runnable);
    }

    @Override
    public void setVideoHandler(Handler handler) {
        videoHandler = handler;
    }

    @Override
    public void startRecord() {
        recording.set(true);
    }

    @Override
    public void stopRecord() {
        recording.set(false);
    }

    public void onRecordEnd(boolean success) {
        // fileCallback must be assigned before any recording ends; the file at outputPath is
        // reported whatever success holds.
        fileCallback.onFileReady(new File(outputPath));
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (released) return;
        synchronized (frameLock) {
            // A zero height means setSize has not run since construction or onStop, so nothing is
            // drawn until the video size is known.
            if (height == 0) return;
            if (!initialized) {
                initialized = true;
                // onInit gets the view's viewport size, not the video frame size.
                realTimeManager.onInit(viewportWidth, viewportHeight);
            }
            if (frameData!=null) {
                // Uploads the newest frame at the video's width×height, wrapping the array without
                // copying it.
                textureId = GlUtils.createImageTexture(ByteBuffer.wrap(frameData), width, height, textureId);
            }
            GLES20.glDisable(GLES20.GL_BLEND);
            GLES20.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            int retTexture = realTimeManager.onDrawFrame(textureId);
            if (videoHandler != null && recording.get()) {
                if (videoHandler != null) {
                    // The message carries the width and height as arg1/arg2 and the processed
                    // texture id as its object.
                    videoHandler.sendMessage(videoHandler.obtainMessage(VideoTextureRender.MSG_DRAW_FRAME, width, height, retTexture));
                }
            }
            // Switches back to the on-screen framebuffer and restores the view viewport, in case
            // RealTimeManager left its own target or viewport set.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

            GLES20.glViewport(0, 0, viewportWidth, viewportHeight);
            // Null is allowed because this drawer is non-OES and ignores the matrix. retTexture is
            // drawn as its 2D background texture.
            drawer.draw(null, retTexture, true);
            GlUtils.checkGlError("draw done");
        }
    }


    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Built here because the constructor compiles shaders and needs the GL thread's current
        // context. -1 and false make it a 2D drawer.
        drawer = new RealtimeDrawer(CommonUtils.getContext().getApplicationContext(), -1, false);
        if (realTimeManager==null) {
            initSdk(CommonUtils.getContext());
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        if (realTimeManager==null) {
            initSdk(CommonUtils.getContext());
        }
        // Uses the stored viewport size rather than the surface size passed in; before setSize
        // both values are 0.
        GLES20.glViewport(0, 0, viewportWidth, viewportHeight);
    }

    public void setSize(int w, int h, int width, int height) {
        // Called from the UI thread. The lock ensures onDrawFrame never sees the new width with
        // the old height.
        synchronized (frameLock) {
            this.height = h;
            this.width = w;
            viewportWidth = width;
            viewportHeight = height;
        }
    }

    public void setMaskImage(String mask) {
        if (mask != null) {
            //protect pic size
            Bitmap onlyMask = ImgUtils.decodeBitmap(mask);
            Matrix matrix = new Matrix();
            // Scales the mask to 1000 px wide while keeping its aspect ratio: 2000×1500 becomes
            // 1000×750, and a 500-px-wide image is enlarged.
            float scale = 1000 / (onlyMask.getWidth() * 1.0f);
            matrix.postScale(scale, scale);
            Bitmap resizeMask = Bitmap.createBitmap(onlyMask, 0, 0, onlyMask.getWidth(), onlyMask.getHeight(), matrix, true);
            // createBitmap can return the source itself, so the original is recycled only when a
            // new bitmap was made.
            if (resizeMask != onlyMask) onlyMask.recycle();

            realTimeManager.setMaskModel(resizeMask);
            FaceInfo[] faceInfos = realTimeManager.getModelFaces();
            // A mask without detected faces is only logged; the model has already been set.
            if (null == faceInfos || faceInfos.length == 0) {
                Log.d("VideoRender", "ERROR NO PEOPLE!");
            }
        }
    }

    public final void initSdk(Context context) {
        // Each call builds a new manager and sets it to front-facing camera info.
        realTimeManager = new RealTimeManager(context, 2, realTimeListener);
        realTimeManager.initSDK(context);
        realTimeManager.setCameraInfo(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }


}
