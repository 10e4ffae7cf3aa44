/*
 * Encodes raw NV21 frames into a list of per-frame GIF byte chunks on its own handler thread.
 * addFrame copies each frame into a list guarded by lock and posts MSG_ENCODE when no encode loop
 * is marked as running. The handler then loops while the volatile state is not IDLE, encoding
 * frames in order and reporting progress. Once state is WAITENCODE and every queued frame is
 * encoded, it passes the chunks to onChunksReady and resets. The loop holds the looper, so
 * MSG_QUIT from stop is handled only after an outside setState(IDLE).
 */
package com.syronix.android.gif;

import android.graphics.ImageFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class GifCapture {
    //子线程
    public HandlerThread thread;
    //处理gif数据的状态机
    public enum State {/** 无事可做*/IDLE,/** 开始录制*/GETDATE,/** 等待编码*/WAITENCODE}

    /**
     * Written from other threads through setState; volatile so the running encode loop sees each
     * change.
     */
    public volatile State state = State.IDLE;

    public static final String TAG = "GifCapture";
    public GifCompress encoder;
    public GifCaptureCallback callback = null;
    public CaptureHandler handler;
    //设置默认宽高
    public static final int DEFAULT_WIDTH = 320;
    public static final int DEFAULT_HEIGHT = 240;

    public int width = DEFAULT_WIDTH;
    public int height = DEFAULT_HEIGHT;
    public int quality = 0;
    public static final int DEFAULT_FPS = 15;
    /**
     * Static, so it is shared by every instance. It guards mFrameDatas against the caller thread
     * adding while the handler thread reads.
     */
    public static final Object lock = new Object();

    // 已编码的gif图总帧数
    public int frameIndex = 0;

    public int frameDelay = 20;
    public ByteArrayOutputStream output = null;

    public byte[] encodedGif = null;
    /**
     * The same list object is handed to onChunksReady. It is cleared only when the next recording
     * creates a new output stream.
     */
    public ArrayList<byte[]> encodedChunks = null;
    public static final int MSG_ENCODE = 1000;
    public static final int MSG_QUIT = 1001;
    public byte[] lastFrame = null;

    public ArrayList<byte[]> mFrameDatas = null;
    // 判断是否在编码
    public boolean encoding = false;

    public GifCapture(GifCaptureCallback callbacl) {

        this.callback = callbacl;
        thread = new HandlerThread("GifCapture Handler Thread");
        thread.start();
        handler = new CaptureHandler(thread.getLooper());

        encodedChunks = new ArrayList<byte[]>();
        mFrameDatas = new ArrayList<byte[]>();
    }

    /**
     * The clone lets the caller reuse its buffer. If a loop is already running, no message is
     * sent, because the loop reads frameCount again on every pass and picks the frame up.
     */
    public void addFrame(byte[] data) {
        lastFrame = data.clone();
        synchronized (lock) {
            mFrameDatas.add(lastFrame);
        }
        //没在编码
        if (!encoding) {
            handler.obtainMessage(MSG_ENCODE).sendToTarget();
        }
    }

    public void setFrameDelay(int frameDelay) {
        this.frameDelay = frameDelay;
    }


    public void setState(State state) {
        this.state = state;
    }

    public class CaptureHandler extends Handler{
        public CaptureHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {

            Log.i(TAG, (" the message type "+msg.what));
            switch (msg.what) {
                case MSG_ENCODE:

                    // Each pass builds an encoder from the current width, height and quality, so
                    // setCaptureParams takes effect on the next pass. With no frames yet, the loop
                    // goes round again without waiting.
                    while (state != State.IDLE) {
                        encoder = new GifCompress(ImageFormat.NV21, width, height, quality, null);

                        if (encoder == null) {
                            callback.onError();
                            resetState();
                            return;
                        }
                        encoding = true;
                        if (frameCount() <= 0) {
                            continue;
                        } else{
                            if (frameIndex < frameCount()) {
                                Log.i(TAG, "encode gif date ---- mGifEncodeIndex = " + frameIndex);
                                if (output == null) {
                                    output = new ByteArrayOutputStream();
                                    encodedChunks.clear();
                                }

                                // frameIndex + 1 is the 1-based frame number. The output is reset
                                // after each frame, so each chunk holds only that frame's bytes;
                                // after three frames the list has three arrays and onProgress has
                                // received 1, 2 and 3.
                                encoder.compressFrame(frameAt(frameIndex), frameIndex + 1, output, frameDelay);

                                encodedGif = output.toByteArray();
                                encodedChunks.add(encodedGif);
                                output.reset();
                                frameIndex++;
                                callback.onProgress(frameIndex);
                                continue;
                            }
                            // 图片已经编码完毕
                            if (state == State.WAITENCODE && frameIndex >= frameCount()) {
                                // Sent only after every collected frame has been encoded and
                                // recording has moved to WAITENCODE (frames added before the
                                // stop are counted again once the stop is seen).
                                callback.onChunksReady(encodedChunks);
                                // resetState does not change state, so the loop keeps running
                                // until the callback or another caller sets IDLE.
                                resetState();
                            }
                        }


                    }
                    encoding = false;
                    break;
                case MSG_QUIT:

                    // Quitting first means no further messages run once this one returns; the
                    // reset then frees the native encoder and the frame list.
                    thread.getLooper().quit();
                    resetState();
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * Keeps encodedChunks, which the callback may still hold, but drops the queued frames, the
     * native encoder and the stream, so the next recording starts at index 0.
     */
    private void resetState() {
        frameIndex = 0;
        lastFrame = null;
        synchronized (lock) {
            mFrameDatas.clear();
        }
        if (encoder != null) {
            encoder.release();
        }
        if (output != null) {
            try {
                output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            output = null;
        }
    }

    private int frameCount() {
        synchronized (lock) {
            return mFrameDatas.size();
        }
    }

    private byte[] frameAt(int index) {
        synchronized (lock) {
            return mFrameDatas.get(index);
        }
    }

    public void setCaptureParams(int width, int height, int quality) {
        this.width = width;
        this.height = height;
        this.quality = quality;
    }

    /**
     * join blocks until the looper exits. That happens only after state has become IDLE, because a
     * running encode loop never returns to the looper before then.
     */
    public void stop() {
        if (thread != null) {
            Log.i(TAG, ">>>>>try to exit thread");
            Message msg = handler.obtainMessage(MSG_QUIT);
            msg.sendToTarget();
            try {
                thread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Log.i(TAG, ">>>> exit thread");
            thread = null;
        }
    }

    /**
     * GifCapture 的状态回调
     *
     */
    public interface GifCaptureCallback {
        //全部帧编码完毕，返回一个二维的字节数组，一个小数组就代表一帧编码完毕的gif图数据
        public void onChunksReady(ArrayList<byte[]> encodedChunks);

        //已编码的gif帧数的进度
        public void onProgress(int progress);

        //编码出错
        public void onError();
    }
}
