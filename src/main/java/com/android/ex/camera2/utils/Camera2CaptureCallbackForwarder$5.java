package com.android.ex.camera2.utils;

import android.hardware.camera2.CameraCaptureSession;

/**
 * Runnable that replays onCaptureSequenceCompleted. frameNumber stays a long throughout, so it is
 * never narrowed.
 */
public class Camera2CaptureCallbackForwarder$5 implements Runnable {
    public long val$frameNumber;
    public CameraCaptureSession val$session;
    public int val$sequenceId;
    public Camera2CaptureCallbackForwarder val$forwarder;

    @Override
    public void run() {
        this.val$forwarder.callback.onCaptureSequenceCompleted(this.val$session, this.val$sequenceId, this.val$frameNumber);
    }
}
