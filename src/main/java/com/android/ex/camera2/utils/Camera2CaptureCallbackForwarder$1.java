package com.android.ex.camera2.utils;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;

/**
 * Runnable that replays onCaptureCompleted with the captured session, request and result.
 */
public class Camera2CaptureCallbackForwarder$1 implements Runnable {
    public CameraCaptureSession val$session;
    public CaptureRequest val$request;
    public TotalCaptureResult val$result;
    public Camera2CaptureCallbackForwarder val$forwarder;

    @Override
    public void run() {
        // The target is read from the forwarder now, not when this object was filled in.
        this.val$forwarder.callback.onCaptureCompleted(this.val$session, this.val$request, this.val$result);
    }
}
