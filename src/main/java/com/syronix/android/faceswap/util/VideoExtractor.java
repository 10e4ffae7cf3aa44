package com.syronix.android.faceswap.util;

import com.evvinix.common.lib.decoder.VideoExtractor2;

import java.io.FileDescriptor;

/**
 * The face swap screens' video decoder: the decode-to-RGBA job of VideoExtractor2 under the names
 * these screens use (onSize for the video info, setState(1) to stop).
 */
public class VideoExtractor {
    private final VideoExtractor2 decoder = new VideoExtractor2();

    public void setCallback(final IFrameCallback callback) {
        decoder.callback = callback == null ? null : new VideoExtractor2.IFrameCallback() {
            @Override
            public void onVideoInfo(int width, int height, int rotation, long duration) {
                callback.onSize(width, height, rotation);
            }

            @Override
            public void onFrame(int frameIndex, byte[] rgba, long presentationMs, boolean end) {
                callback.onFrame(frameIndex, rgba, presentationMs, end);
            }

            @Override
            public void onFrameEnd(int totalFrames) {
                callback.onFrameEnd(totalFrames);
            }

            @Override
            public void onFailEnd() {
                callback.onFailEnd();
            }
        };
    }

    /** Decodes the video on the calling thread, frame by frame, into the callback. */
    public void videoDecode(FileDescriptor fd) {
        decoder.decode(fd);
    }

    /** 1 stops a running decode at its next frame. */
    public void setState(int state) {
        decoder.stopped = state;
    }

    public interface IFrameCallback {
        /** The video's size and rotation, before the first frame. */
        void onSize(int width, int height, int rotation);

        /** One frame as RGBA: its number (from 1), its time in ms, and whether it is the last. */
        void onFrame(int frameIndex, byte[] rgba, long presentationMs, boolean end);

        void onFrameEnd(int totalFrames);

        void onFailEnd();
    }
}
