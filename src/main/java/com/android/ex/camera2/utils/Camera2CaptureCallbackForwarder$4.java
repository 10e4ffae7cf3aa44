package com.android.ex.camera2.utils;

import android.hardware.camera2.CameraCaptureSession;

/**
 * Runnable that replays onCaptureSequenceAborted with the captured session and sequence id.
 */
public class Camera2CaptureCallbackForwarder$4 implements Runnable {
    public CameraCaptureSession val$session;
    public int val$sequenceId;
    public Camera2CaptureCallbackForwarder val$forwarder;

    @Override
    public void run() {
        this.val$forwarder.callback.onCaptureSequenceAborted(this.val$session, this.val$sequenceId);
    }
}
