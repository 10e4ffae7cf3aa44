/*
 * Records MP4 across three threads. The GL thread prepares the encoder and starts the threads. The
 * video thread builds its own EGL context shared with the preview's, draws posted frames into the
 * AVC encoder's input surface and drains it. The audio thread runs the microphone loop, which
 * feeds the AAC encoder through encodeAudio. Encoder methods are synchronized, so drains from both
 * threads and finish never interleave on the muxer. stop ends audio first, then has the video
 * thread finish the file, release EGL and quit its Looper; the stopped flag covers a stop that
 * comes before that thread's handler exists.
 */
package com.evvinix.scamera.grafika.my;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;

import com.evvinix.scamera.awsoften.GPUImageFilter;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Hardware MP4 recorder: camera frames are drawn on a video thread whose EGL context shares the
 * preview's, into the surface of an AVC encoder; microphone PCM goes to an AAC encoder; both are
 * muxed into the file given to encoder.prepare.
 */
public class HWRecorderWrapper {

    private static final String TAG = "HWRecorderWrapper";

    public final Context context;
    public final Encoder encoder = new Encoder();
    /**
     * Only a format hint for the encoder; frame times come from the SurfaceTexture timestamps.
     */
    public int frameRate = 30;
    public AudioRecorder audioRecorder;
    public Thread videoThread;
    public Thread audioThread;
    /**
     * Volatile because it is set on the video thread, cleared by stop on the GL thread, and read
     * by both.
     */
    public volatile boolean isRecording = false;
    /** The video thread's handler; frames are posted to it. */
    public Handler handler;
    public GPUImageFilter filter;
    /** EGL window surface over the encoder's input surface. */
    public EGLSurface inputSurface;
    /**
     * NO_DISPLAY and NO_CONTEXT mean no EGL is set up; releaseEgl tests the display and restores
     * both values.
     */
    public EGLDisplay eglDisplay = EGL14.EGL_NO_DISPLAY;
    public EGLContext eglContext = EGL14.EGL_NO_CONTEXT;
    /** Set by stop; a video thread that makes its handler after it finishes at once. */
    private boolean stopped;

    public HWRecorderWrapper(Context context) {
        this.context = context;
    }

    /** Runs on the video thread: draws the camera texture into the encoder and drains it. */
    public void encodeFrame(SurfaceTexture surfaceTexture, int textureId) {
        // Frames posted before stop may still be queued; they are dropped once isRecording is
        // false or releaseEgl has cleared inputSurface.
        if (!isRecording || inputSurface == null) {
            return;
        }
        // The shared context makes the preview's OES textureId valid here.
        EGL14.eglMakeCurrent(eglDisplay, inputSurface, inputSurface, eglContext);
        filter.draw(textureId);
        // Stamps the encoded frame with the camera frame's nanosecond timestamp, so video timing
        // follows capture rather than drawing.
        EGLExt.eglPresentationTimeANDROID(eglDisplay, inputSurface, surfaceTexture.getTimestamp());
        EGL14.eglSwapBuffers(eglDisplay, inputSurface);
        // Non-blocking drain: only output that is already ready is written.
        encoder.drainVideo(false);
    }

    /** Called by the AudioRecorder on the audio thread. */
    public void encodeAudio(byte[] data, int length, long presentationTimeUs) {
        // End-of-stream is never sent from here; only finish sends it.
        encoder.feedAudio(data, length, presentationTimeUs, false);
    }

    /** Ends both threads; the file is complete when the video thread has finished. */
    public void stop() {
        // Cleared first, so the GL thread posts no more frames and queued ones are ignored.
        isRecording = false;
        if (audioRecorder != null) {
            audioRecorder.stop();
        }
        // Audio is stopped and joined before the video side finishes. Any late feedAudio returns
        // at once, because finish nulls audioCodec.
        join(audioThread);
        Handler h;
        // This shares the monitor with handler creation in VideoRunnable. Either stop sees the
        // handler and posts finishVideo, or the video thread sees stopped and posts it itself.
        synchronized (this) {
            stopped = true;
            h = handler;
        }
        if (h != null) {
            h.post(this::finishVideo);
        }
        // Returns when finishVideo has quit the Looper, or after 2 s at most.
        join(videoThread);
        handler = null;
    }

    /** Runs on the video thread: completes the file, releases EGL and ends the thread's loop. */
    private void finishVideo() {
        // Quitting the Looper makes Looper.loop return in VideoRunnable.run, so the video thread
        // ends.
        encoder.finish();
        releaseEgl();
        Looper.myLooper().quit();
    }

    private static void join(Thread thread) {
        if (thread != null) {
            try {
                // Waits 2000 ms at most; the thread may still be alive afterwards.
                thread.join(2000);
            } catch (InterruptedException e) {
                // Restores the interrupt flag for the caller.
                Thread.currentThread().interrupt();
            }
        }
    }

    private void releaseEgl() {
        if (eglDisplay != EGL14.EGL_NO_DISPLAY) {
            // Unbinds the context from this thread before the surface and context are destroyed.
            EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            if (inputSurface != null) {
                EGL14.eglDestroySurface(eglDisplay, inputSurface);
            }
            EGL14.eglDestroyContext(eglDisplay, eglContext);
            EGL14.eglTerminate(eglDisplay);
        }
        // Reset even without a display, so encodeFrame drops any later frame.
        inputSurface = null;
        eglDisplay = EGL14.EGL_NO_DISPLAY;
        eglContext = EGL14.EGL_NO_CONTEXT;
    }

    /** Sets up EGL on the video thread, sharing the preview's context, then loops for frames. */
    public class VideoRunnable implements Runnable {
        public final EGLContext sharedContext;
        public final int width;
        public final int height;

        public VideoRunnable(EGLContext sharedContext, int width, int height) {
            this.sharedContext = sharedContext;
            this.width = width;
            this.height = height;
            // Runs on the GL thread before the thread starts, clearing a stopped flag left by the
            // previous recording.
            stopped = false;
        }

        @Override
        public void run() {
            // A Looper must be prepared on this thread before a Handler can be made on it and
            // before loop runs.
            Looper.prepare();
            eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
            int[] version = new int[2];
            // Major and minor versions are written into elements 0 and 1.
            EGL14.eglInitialize(eglDisplay, version, 0, version, 1);
            int[] attribs = {EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                    EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, 0x3142 /* EGL_RECORDABLE_ANDROID */, 1,
                    EGL14.EGL_NONE};
            EGLConfig[] configs = new EGLConfig[1];
            int[] count = new int[1];
            // Only the first matching config is requested and used.
            EGL14.eglChooseConfig(eglDisplay, attribs, 0, configs, 0, 1, count, 0);
            // Sharing sharedContext makes the preview's textures visible to this context.
            eglContext = EGL14.eglCreateContext(eglDisplay, configs[0], sharedContext,
                    new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
            // A window surface over the codec's input surface, so each swap hands a frame to the
            // encoder.
            inputSurface = EGL14.eglCreateWindowSurface(eglDisplay, configs[0], encoder.surface,
                    new int[]{EGL14.EGL_NONE}, 0);
            EGL14.eglMakeCurrent(eglDisplay, inputSurface, inputSurface, eglContext);
            // Set once; every frame is drawn at the encoder size.
            GLES20.glViewport(0, 0, width, height);
            filter = new GPUImageFilter(GPUImageFilter.VERTEX_SHADER, GPUImageFilter.OES_FRAGMENT_SHADER);
            filter.init();
            synchronized (HWRecorderWrapper.this) {
                handler = new Handler(Looper.myLooper());
                // Recording is switched on only if stop has not already run.
                isRecording = !stopped;
                if (stopped) {
                    // stop came earlier and saw no handler, so this thread finishes the file
                    // itself.
                    handler.post(HWRecorderWrapper.this::finishVideo);
                }
            }
            // Blocks for posted frames until finishVideo quits the Looper.
            Looper.loop();
        }
    }

    /** Runs the microphone loop on the audio thread. */
    public class AudioRunnale implements Runnable {
        @Override
        public void run() {
            // The GL thread assigns audioRecorder before it starts this thread.
            if (audioRecorder != null) {
                audioRecorder.record();
            }
        }
    }

    /** AVC + AAC encoders and the muxer; the muxer starts once both tracks are known. */
    public static class Encoder {
        public MediaCodec videoCodec;
        public MediaCodec audioCodec;
        public MediaMuxer muxer;
        public Surface surface;
        /**
         * -1 until the codec reports its output format; the muxer starts only once both are 0 or
         * more.
         */
        public int videoTrack = -1;
        public int audioTrack = -1;
        public boolean muxerStarted = false;
        private final MediaCodec.BufferInfo videoInfo = new MediaCodec.BufferInfo();
        private final MediaCodec.BufferInfo audioInfo = new MediaCodec.BufferInfo();

        public void prepare(int width, int height, int frameRate, int bitRate, int sampleRate, int channels,
                            String path) throws IOException {
            MediaFormat video = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
            video.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            video.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
            video.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
            // One key frame every second.
            video.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            videoCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            videoCodec.configure(video, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            // The input surface has to be created between configure and start.
            surface = videoCodec.createInputSurface();
            videoCodec.start();

            MediaFormat audio = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channels);
            audio.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            // AAC at 64000 bits per second.
            audio.setInteger(MediaFormat.KEY_BIT_RATE, 64000);
            audioCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            audioCodec.configure(audio, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            audioCodec.start();

            muxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // Reset for each recording, so the same Encoder can be prepared again.
            videoTrack = -1;
            audioTrack = -1;
            muxerStarted = false;
        }

        public synchronized void feedAudio(byte[] data, int length, long ptsUs, boolean end) {
            if (audioCodec == null) {
                return;
            }
            // Waits up to 10000 µs for an input buffer; if none frees up, the chunk is dropped but
            // output is still drained.
            int index = audioCodec.dequeueInputBuffer(10000);
            if (index >= 0) {
                ByteBuffer input = audioCodec.getInputBuffer(index);
                input.clear();
                // Data longer than the codec's buffer is cut to fit.
                int size = Math.min(length, input.remaining());
                if (data != null) {
                    input.put(data, 0, size);
                }
                // With null data and end set, an empty buffer carries the end-of-stream flag.
                audioCodec.queueInputBuffer(index, 0, data == null ? 0 : size, ptsUs,
                        end ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
            }
            drain(audioCodec, audioInfo, false, false);
        }

        public synchronized void drainVideo(boolean end) {
            if (videoCodec == null) {
                return;
            }
            if (end) {
                // A surface-input codec takes end-of-stream through signalEndOfInputStream instead
                // of a queued buffer.
                videoCodec.signalEndOfInputStream();
            }
            drain(videoCodec, videoInfo, true, end);
        }

        private void drain(MediaCodec codec, MediaCodec.BufferInfo info, boolean isVideo, boolean end) {
            while (true) {
                // When ending, each dequeue waits 10 ms and TRY_AGAIN_LATER loops again until the
                // end-of-stream buffer comes out; otherwise it returns as soon as the codec has
                // nothing ready.
                int index = codec.dequeueOutputBuffer(info, end ? 10000 : 0);
                if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    if (!end) {
                        return;
                    }
                } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    if (isVideo) {
                        videoTrack = muxer.addTrack(codec.getOutputFormat());
                    } else {
                        audioTrack = muxer.addTrack(codec.getOutputFormat());
                    }
                    // MediaMuxer needs every track added before start, so it starts on the second
                    // format change, whichever codec sends it.
                    if (videoTrack >= 0 && audioTrack >= 0 && !muxerStarted) {
                        muxer.start();
                        muxerStarted = true;
                    }
                } else if (index >= 0) {
                    ByteBuffer output = codec.getOutputBuffer(index);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        // Codec config data already travels in the track format, so it is not
                        // written as a sample.
                        info.size = 0;
                    }
                    // Samples before the muxer starts are discarded, for example video encoded
                    // before the audio format has arrived.
                    if (info.size > 0 && muxerStarted) {
                        // Limits the buffer to the valid bytes the codec reported.
                        output.position(info.offset);
                        output.limit(info.offset + info.size);
                        muxer.writeSampleData(isVideo ? videoTrack : audioTrack, output, info);
                    }
                    codec.releaseOutputBuffer(index, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        return;
                    }
                } else {
                    // Any other negative status ends this drain.
                    return;
                }
            }
        }

        /** Ends both streams, stops the muxer and frees the codecs. */
        public synchronized void finish() {
            try {
                // The audio end is queued, but that drain does not wait for it; only the video
                // drain below waits for its end-of-stream.
                feedAudio(null, 0, System.nanoTime() / 1000, true);
                drainVideo(true);
            } catch (RuntimeException e) {
                Log.e(TAG, "finish: " + e);
            }
            try {
                if (videoCodec != null) {
                    videoCodec.stop();
                    videoCodec.release();
                }
                if (audioCodec != null) {
                    audioCodec.stop();
                    audioCodec.release();
                }
                if (muxer != null) {
                    // Stopping a muxer that never started would fail, so it is only released then.
                    if (muxerStarted) {
                        muxer.stop();
                    }
                    muxer.release();
                }
            } catch (RuntimeException e) {
                Log.e(TAG, "release: " + e);
            }
            // With these nulled, later feedAudio or drainVideo calls return at once.
            videoCodec = null;
            audioCodec = null;
            muxer = null;
            if (surface != null) {
                surface.release();
                surface = null;
            }
        }
    }
}
