package com.android.ex.camera2.utils;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;

/**
 * Runnable that replays onCaptureProgressed and hands on the partial result unchanged.
 */
public class Camera2CaptureCallbackForwarder$3 implements Runnable {
    public CameraCaptureSession val$session;
    public CaptureRequest val$request;
    public CaptureResult val$result;
    public Camera2CaptureCallbackForwarder val$forwarder;

    @Override
    public void run() {
        // The target is read from the forwarder at run time and must be non-null.
        this.val$forwarder.callback.onCaptureProgressed(this.val$session, this.val$request, this.val$result);
    }
}
