package com.android.ex.camera2.utils;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;

/**
 * Runnable that replays onCaptureStarted. timestamp and frameNumber are both longs and are passed
 * in that order.
 */
public class Camera2CaptureCallbackForwarder$6 implements Runnable {
    public long val$frameNumber;
    public CameraCaptureSession val$session;
    public long val$timestamp;
    public CaptureRequest val$request;
    public Camera2CaptureCallbackForwarder val$forwarder;

    @Override
    public void run() {
        // Argument order must match the base signature (timestamp, then frameNumber). Both are
        // longs, so a swap would still compile.
        this.val$forwarder.callback.onCaptureStarted(this.val$session, this.val$request, this.val$timestamp, this.val$frameNumber);
    }
}
