/*
 * Ties recording to the camera2 preview. A Renderer owns a Recorder, and record() picks a fresh
 * video file, stores its path in the inherited localVideoPath, and starts glSurfaceView writing to
 * it. onRecordCompleted stops that recording and, once a file path and progress bar exist, resets
 * the progress and posts message 1 to progressHandler after 300 ms.
 */
package com.evvinix.scamera.magicui.animal;

import com.evvinix.common.lib.utils.FileUtil;
import com.evvinix.scamera.magicui.RecordBaseActivity2;

/**
 * Animal-face camera on the camera2 preview (RecordBaseActivity2). Its capture listener starts a
 * recording through renderer.recorder.record(); onRecordCompleted ends it and shows the clip.
 */
public class AniFaceActivity2 extends RecordBaseActivity2 {

    public final Renderer renderer = new Renderer();

    /** Records what the Camera2GLSurfaceView draws. */
    public class Renderer {
        public final Recorder recorder = new Recorder();
    }

    public class Recorder {
        /** Starts a recording into a new video file, which becomes localVideoPath. */
        public void record() {
            // The path is set before recording starts, so onRecordCompleted's non-null check
            // passes for any recording started here.
            localVideoPath = FileUtil.createVideoFile().getPath();
            glSurfaceView.startRecording(localVideoPath);
        }
    }

    @Override
    public void onRecordCompleted() {
        glSurfaceView.stopRecording();
        // If no recording was ever started here, localVideoPath may still be null, and the
        // follow-up message is skipped.
        if (localVideoPath != null && progressBar != null) {
            progressBar.setProgress(0);
            progressHandler.sendEmptyMessageDelayed(1, 300);
        }
    }
}
