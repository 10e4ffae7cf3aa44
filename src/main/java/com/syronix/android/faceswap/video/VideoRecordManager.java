/*
 * Runs recording work on a single background HandlerThread. startRecord, stopRecord and release
 * post tasks to its handler, so the queue, encoder and renderer fields change there in posting
 * order. startRecord builds a CameraFrameQueue with its encoder and starts the GL root, then
 * creates a VideoTextureRender and an ImageReaderCore that is given frameListener. Frames passed
 * to onFrame are converted to NV21, stamped with milliseconds since recordStartTime and added to
 * the queue on that same thread; stopRecord tears this down and reports the queue's stop result to
 * an optional listener.
 */
package com.syronix.android.faceswap.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.media.MediaCodecInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.Surface;

import com.syronix.yuvUtil.YuvEncodeJni;

import java.io.File;

public class VideoRecordManager {
    public static final String TAG = "VideoRecordManager";
    public static final int DRAW_FRAME = 0x11;
    public Handler handler;

    public CameraFrameQueue frameQueue;
    public VideoTextureRender encoder;
    public GLRoot glRoot;
    public ImageReaderCore renderer;
    public long recordStartTime;
    public String outputPath;

    public FrameListener frameListener = new FrameListener() {

        @Override
        public void onFormatError(final Context context) {
            Log.e(TAG, "formatError");
            // Mode is read before stopping because the stop task sets encoder to null. The restart
            // is posted 500 ms later on the same handler, so it runs after that stop task. The
            // context must be an Activity for the cast in the restart.
            final int mode = encoder.getMode();
            stopRecord(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startRecord((Activity) context, mode);
                }
            }, 500);
        }

        @Override
        public void onFrame(final byte[] data, final int width, final int height, final int degree) {

            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Frames that arrive after stopRecord or release find no queue and are
                    // dropped.
                    if (frameQueue == null) {
                        return;
                    }
                    byte[] yuvData = YuvEncodeJni.getInstance().Argb2Yuv(data, width, height, degree, ImageFormat.NV21);

                    // Milliseconds since recording started, for example 1033; the queue multiplies
                    // this by 1000 to get microseconds for the encoder.
                    long timestamp = System.currentTimeMillis() - recordStartTime;
                    frameQueue.addFrame(yuvData, timestamp, false);//处理帧信息
                }
            });
        }

    };

    public VideoRecordManager(GLRoot glRoot, String outputPath) {
        this.glRoot = glRoot;
        this.outputPath = outputPath;
        HandlerThread handlerThread = new HandlerThread("video record");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    public void release() {
        // With glRoot null, later startRecord calls return at once. The queue is cleared on the
        // record thread.
        glRoot = null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                releaseEncoder();
                if (renderer != null) {
                    renderer.close();
                    renderer = null;
                }
                if (frameQueue != null) {
                    frameQueue.clear();
                    frameQueue = null;
                }
            }
        });
    }

    public void startRecord(final Context context, final int mode) {

        // After release, glRoot is null and no start task is posted.
        if (glRoot == null) {
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                VideoEncoder.selectColorFormat(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
                final int width = glRoot.getWidth();
                final int height = glRoot.getHeight();

                // 创建队列
                frameQueue = new CameraFrameQueue(width, height);
                // 创建编码器
                if (!frameQueue.prepareEncoder(new File(outputPath), 30, null, false)) {
                    frameQueue.clear();
                    frameQueue = null;
                    return;
                }
                // Set only after the encoder is ready, so the first frame timestamps start near
                // zero.
                recordStartTime = System.currentTimeMillis();

                try {
                    glRoot.startRecord();
                } catch (Exception e) {
                    frameQueue.clear();
                    frameQueue = null;
                    return;
                }

                startEncoder();

                resizeEncoder(width, height);

                //创建输入端
                renderer = new ImageReaderCore(width, height, context, frameListener);

                startVideoRecord(renderer.getSurface2(), mode);
            }
        });
    }

    /**
     * The render object is created even when glRoot is null; otherwise the GL root's video handler
     * is pointed at it.
     */
    private void startEncoder() {
        encoder = new VideoTextureRender(glRoot);
        if (glRoot == null) {
            return;
        }
        glRoot.setVideoHandler(encoder.getHandler());
        encoder.setFilterTexture(0);
    }

    private void resizeEncoder(int width, int height) {
        encoder.setSize(width, height);
    }

    private void startVideoRecord(Surface surface, int mode) {
        Log.i(TAG, "startVideoRecord");
        if (glRoot == null) {
            return;
        }
        encoder.start2(mode);
        glRoot.setVideoHandler(encoder.getHandler());
        encoder.setSurface(surface);
    }

    /**
     * glRoot.stopRecord runs at once on the caller's thread. The rest runs on the record thread,
     * and the listener gets false when no queue exists.
     */
    public void stopRecord(final OnComposeListener composeListener) {
        if (glRoot != null) {
            glRoot.stopRecord();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (frameQueue != null) {
                    releaseEncoder();
                    // A non-null queue here means startRecord's task finished, and that task also
                    // created renderer.
                    renderer.close();
                    renderer = null;
                    boolean success = frameQueue.stopEncoder();
                    frameQueue = null;
                    recordStartTime = 0;

                    if (composeListener != null) {
                        composeListener.onComposeEnd(success);
                    }
                } else if (composeListener != null) {
                    composeListener.onComposeEnd(false);
                }
            }
        });
    }

    /**
     * Handles a missing encoder, so release and stopRecord can both call it.
     */
    private void releaseEncoder() {
        Log.i(TAG, "stopRecordImpl");
        if (encoder != null) {
            encoder.quit();
        }
        encoder = null;
    }

    /**
     * Receives raw frame bytes with their size and rotation degree, plus a format error callback
     * that restarts recording.
     */
    public interface FrameListener {
        void onFormatError(Context context);

        void onFrame(byte[] buffer, int width, int height, int degree);
    }

    public interface OnComposeListener {
        void onComposeEnd(boolean success);
    }
}
