package com.android.ex.camera2.utils;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;

/**
 * Runnable that replays onCaptureFailed with the captured session, request and failure.
 */
public class Camera2CaptureCallbackForwarder$2 implements Runnable {
    public CaptureFailure val$failure;
    public CameraCaptureSession val$session;
    public CaptureRequest val$request;
    public Camera2CaptureCallbackForwarder val$forwarder;

    @Override
    public void run() {
        // The target is read from the forwarder at run time and must be non-null.
        this.val$forwarder.callback.onCaptureFailed(this.val$session, this.val$request, this.val$failure);
    }
}
