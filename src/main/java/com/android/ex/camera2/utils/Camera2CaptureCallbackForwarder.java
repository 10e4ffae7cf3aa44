package com.android.ex.camera2.utils;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;

/**
 * Forwards callbacks to some other
 * {@link CameraCaptureSession.CaptureCallback}.
 */
public class Camera2CaptureCallbackForwarder extends CameraCaptureSession.CaptureCallback {
    /**
     * Target that the Runnables in this file's companion classes call. They read it when they run,
     * without a null check, so it must be set by then. Reassigning it redirects any Runnable that
     * has not run yet.
     */
    public CameraCaptureSession.CaptureCallback callback;

    /**
     * Each override matches one companion Runnable ($1 to $6), which calls the same method on
     * callback with the same arguments.
     */
    @Override
    public void onCaptureCompleted(final CameraCaptureSession session, final CaptureRequest request,
            final TotalCaptureResult result) {
        throw null;
    }

    @Override
    public void onCaptureFailed(final CameraCaptureSession session, final CaptureRequest request,
            final CaptureFailure failure) {
        throw null;
    }

    @Override
    public void onCaptureProgressed(final CameraCaptureSession session,
            final CaptureRequest request, final CaptureResult partialResult) {
        throw null;
    }

    @Override
    public void onCaptureSequenceAborted(final CameraCaptureSession session,
            final int sequenceId) {
        throw null;
    }

    @Override
    public void onCaptureSequenceCompleted(final CameraCaptureSession session,
            final int sequenceId, final long frameNumber) {
        throw null;
    }

    @Override
    public void onCaptureStarted(final CameraCaptureSession session, final CaptureRequest request,
            final long timestamp, final long frameNumber) {
        throw null;
    }
}
