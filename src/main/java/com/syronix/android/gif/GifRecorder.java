/*
 * Records a short GIF from a GL texture. start3 allocates a pixel buffer, enters GETDATE and
 * starts a tick thread that sets needsFrame every 265 ms and checks the time limit. drawFrame runs
 * on the GL thread and consumes that flag: it renders sourceTexture into a GIF_SIZE-wide offscreen
 * framebuffer, reads the pixels back, converts them to NV21 and hands them to GifCapture.
 * stop(true) switches to WAITENCODE so the capture thread finishes. onChunksReady then writes the
 * chunks and a trailer to outputPath and notifies the listener.
 */
package com.syronix.android.gif;

import android.graphics.ImageFormat;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.syronix.android.sticker.StickerApi;
import com.syronix.android.sticker.faceu.FrameBufferUtil;
import com.syronix.yuvUtil.YuvEncodeJni;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

/**
 * gif录制
 *
 */
public class GifRecorder implements  GifCapture.GifCaptureCallback{
    public ByteBuffer pixelBuffer;
    public int maxDurationSeconds = 5;
    public static int GIF_SIZE = 240;
    public long startTime;
    public boolean timeoutFired;
    //录制是否开始
    public boolean active = false;
    /**
     * Guarded by this monitor. It is true only between startEncoding and stop, and drawFrame adds
     * frames only while it holds.
     */
    public boolean ready = false;
    public boolean needsFrame = false;
    public int sourceTexture = -1;
    /**
     * -1 means not yet created; ensureTexture creates the texture and framebuffer once and destroy
     * deletes them.
     */
    public int framebuffer = -1;
    public int texture = -1;
    public OnGifEncodeListener listener;
    public TickHandler tickHandler;

    public GifCapture capture;
    public GifCapture.State state;
    public String outputPath;
    public int gifHeight;

    public GifRecorder(String path) {
        outputPath = path + "/git.tmp";
        init();
    }

    private void init() {
        if(!active) {
            active = true;
            capture = new GifCapture(this);
            state = GifCapture.State.IDLE;
        }
    }
    /**
     * A recording still collecting is dropped with stop(false) before release, so no encode is
     * started during teardown.
     */
    private void shutdown() {
        if(active) {
            active = false;
            if(state == GifCapture.State.GETDATE) {
                stop(false);
            }

            release();
        }
    }

    /**
     * State is set to IDLE before capture.stop, because the capture thread's encode loop must end
     * before its MSG_QUIT can run and the join can return.
     */
    private void release() {
        if(capture != null) {
            setState(GifCapture.State.IDLE);
            capture.stop();
            capture = null;
        }

        if(pixelBuffer != null) {
            pixelBuffer.clear();
            pixelBuffer = null;
        }
    }

    private GifCapture.State getState() {
        return state;
    }

    private void startEncoding() {

        if(pixelBuffer!=null) {
            pixelBuffer.clear();
        }
        int cachedImgWidthGif = GIF_SIZE;
        int cachedImgHeightGif = GIF_SIZE;

        // Sized for 240 x 240 RGBA, which is 230400 bytes; drawFrame reallocates it once gifHeight
        // is known and differs.
        pixelBuffer = ByteBuffer.allocateDirect(cachedImgWidthGif * cachedImgHeightGif * 4).order(ByteOrder.nativeOrder());

        synchronized (this) {
            ready = true;
        }
        setState(GifCapture.State.GETDATE);
        if(capture != null) {
            capture.setCaptureParams(cachedImgWidthGif, cachedImgHeightGif, 0);
        }
        // Each recording gets a new tick thread. The first tick is sent at once, and stop ends
        // that thread's looper.
        HandlerThread thread = new HandlerThread("gif");
        thread.start();
        tickHandler = new TickHandler(thread.getLooper(), this);
        tickHandler.sendEmptyMessage(1);

    }

    public void start3() {

        timeoutFired = false;
        startEncoding();
        startTime = SystemClock.uptimeMillis();
        checkTimeout();
    }

    /**
     * The first call after more than one second only sets timeoutFired. Later calls compare
     * against the limit: with maxDurationSeconds 5, the first tick after 5000 ms in GETDATE calls
     * stop(true). The call made from start3 sees about 0 ms and does nothing.
     */
    public void checkTimeout() {
        long elapsed = SystemClock.uptimeMillis() - startTime;
        if (elapsed > 1000 && !timeoutFired) {
            timeoutFired = true;
        } else if(elapsed > maxDurationSeconds * 1000
                && getState() == GifCapture.State.GETDATE) {
            stop(true);
        }
    }

    /**
     * Deletes GL objects, so it has to run on the thread whose GL context created them. shutdown
     * runs first and blocks until the capture thread has exited.
     */
    public void destroy() {

        shutdown();
        if(framebuffer != -1) {
            int[] textures = {texture};
            GLES20.glDeleteTextures(1, textures, 0);
            int[] framebuffers = {framebuffer};
            GLES20.glDeleteFramebuffers(1, framebuffers, 0);
        }
        listener = null;
    }

    public void setListener(OnGifEncodeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onChunksReady(ArrayList<byte[]> encodedChunks) {

        setState(GifCapture.State.IDLE);
        if (!encodedChunks.isEmpty()) {
            writeGifFile(encodedChunks, outputPath);
            if (listener != null) {
                listener.onEncodeOver(outputPath);
            }
        } else {
            if (listener != null) {
                listener.onEncodeError();
            }
        }
    }

    @Override
    public void onProgress(int progress) {

    }

    @Override
    public void onError() {
        stop(false);
        setState(GifCapture.State.IDLE);
        if(listener != null) {
            listener.onEncodeError();
        }
    }

    public void setMaxDuration(int maxDurationSeconds) {
        this.maxDurationSeconds = maxDurationSeconds;
    }
    public void setSourceTexture(int textureId) {
        sourceTexture = textureId;
    }
    /**
     * gifHeight keeps the source aspect ratio at width GIF_SIZE, using integer division: a 1080 x
     * 1920 source gives 240 * 1920 / 1080 = 426.
     */
    private void ensureTexture(int width, int height) {
        if(framebuffer < 0) {

            gifHeight = GIF_SIZE * height / width;
            texture = FrameBufferUtil.createTexture(GLES20.GL_TEXTURE_2D);
            FrameBufferUtil.allocateTexture(texture, GLES20.GL_TEXTURE_2D, GIF_SIZE, gifHeight);
            framebuffer = FrameBufferUtil.createFrameBuffer(texture);
        }
    }

    /**
     * Mirrors the state into the capture's volatile field, which is what starts or ends its encode
     * loop.
     */
    private void setState(GifCapture.State state) {
        this.state = state;
        if(capture != null) {
            capture.setState(state);
        }
    }
    /**
     * ready is cleared first so drawFrame stops adding frames. WAITENCODE is chosen only for an
     * active recording still in GETDATE; every other case goes to IDLE. onEncodeStart fires
     * whenever encode is true, even if no encode follows.
     */
    public void stop(boolean encode) {

        synchronized (this) {
            ready = false;
        }
        if(encode && state == GifCapture.State.GETDATE && active) {
            setState(GifCapture.State.WAITENCODE);
        } else {
            setState(GifCapture.State.IDLE);
        }
        if(tickHandler != null) {
            tickHandler.removeMessages(1);
            tickHandler.getLooper().quitSafely();
            tickHandler = null;
        }

        if(encode && listener != null) {
            listener.onEncodeStart();
        }
    }

    /**
     * needsFrame limits capture to one frame per tick, whatever the render rate. When the
     * framebuffer size differs from the pixel buffer, the capture size is updated along with the
     * buffer so the encoder matches the converted frames.
     */
    public  void drawFrame(int width, int height) {

        if(!needsFrame) {
            return;
        }

        needsFrame = false;

        ensureTexture(width, height);
        if(ready && state == GifCapture.State.GETDATE) {
            if(pixelBuffer.capacity() != GIF_SIZE * gifHeight * 4) {
                pixelBuffer = ByteBuffer.allocateDirect(GIF_SIZE * gifHeight * 4).order(ByteOrder.nativeOrder());
                if(capture != null) {
                    capture.setCaptureParams(GIF_SIZE, gifHeight, 0);
                }
            }
            pixelBuffer.position(0);
            StickerApi.getGifData(sourceTexture, width, height, framebuffer,
                    GIF_SIZE, gifHeight, pixelBuffer);

            // Converts a 240 x gifHeight block with rows of 240 * 4 = 960 bytes, matching the
            // capture params.
            byte[] nv21 = YuvEncodeJni.getInstance().Argb2Yuv(pixelBuffer.array(),GIF_SIZE, gifHeight, GIF_SIZE * 4, ImageFormat.NV21);

            if(capture != null) {
                capture.addFrame(nv21);
            }
        }
    }

    /**
     * Writes every chunk in list order and then the trailer byte. A chunk that fails to write is
     * logged and skipped, and the remaining ones are still written.
     */
    public static void writeGifFile(ArrayList<byte[]> encodedChunks, String path) {


        String tempPath =path + ".tmp";
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(tempPath);
            File tempFile = new File(tempPath);
            tempFile.renameTo(new File(path));
        } catch (Exception e) {
            Log.e("Gif", "Failed to write image", e);
            closeQuietly(outputStream);
            return;
        }
        for (int i = 0; i < encodedChunks.size(); i++) {
            try {
                outputStream.write(encodedChunks.get(i));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // gif trailer
        byte[] rod = new byte[]{(byte) 0x3B};
        try {
            outputStream.write(rod);
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(outputStream);
        }
    }

    public static void closeQuietly(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Reschedules itself every 265 ms until stop removes the pending tick and quits the looper;
     * the weak reference lets ticks stop once the recorder is collected.
     */
    public class TickHandler extends Handler {
        public WeakReference<GifRecorder> recorderRef;
        public TickHandler(Looper looper, GifRecorder recorder) {
            super(looper);
            recorderRef = new WeakReference<>(recorder);
        }
        @Override
        public void handleMessage(Message msg) {

            GifRecorder recorder = recorderRef.get();
            if(recorder != null && msg.what == 1) {
                recorder.needsFrame = true;
                sendEmptyMessageDelayed(1, 265);
                GifRecorder.this.checkTimeout();
            }

        }
    }


}
