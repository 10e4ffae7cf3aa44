/*
 * Subclasses CameraCaptureSession.CaptureCallback and overrides six of its methods, covering
 * capture started, progressed, completed and failed and capture sequence completed and aborted,
 * each with the framework's parameter list. It declares no fields or constructors, so an instance
 * carries no state of its own.
 */
package com.android.ex.camera2.utils;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;

public class Camera2CaptureCallbackSplitter extends CameraCaptureSession.CaptureCallback {
    @Override
    public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, 
            TotalCaptureResult result) {
        throw null;
    }

    @Override
    public void onCaptureFailed(CameraCaptureSession session, CaptureRequest request,
            CaptureFailure failure) {
        throw null;
    }

    @Override
    public void onCaptureProgressed(CameraCaptureSession session, CaptureRequest request,
            CaptureResult partialResult) {
        throw null;
    }

    @Override
    public void onCaptureSequenceAborted(CameraCaptureSession session, int sequenceId) {
        throw null;
    }

    @Override
    public void onCaptureSequenceCompleted(CameraCaptureSession session, int sequenceId,
            long frameNumber) {
        throw null;
    }

    @Override
    public void onCaptureStarted(CameraCaptureSession session, CaptureRequest request, long timestamp,
            long frameNumber) {
        throw null;
    }
}
