/*
 * Six static nested Runnables, one for each CaptureCallback method the class overrides, each hold
 * the arguments of a single call in public fields along with a forwarder. Their run methods replay
 * that call on forwarder.callback and do nothing else. They keep no state of their own, so a job
 * can run more than once and repeats the identical call each time. There are no constructors, so
 * whoever builds a job must assign every field first.
 */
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
     * Target that the nested Runnables (CaptureCompletedJob to CaptureStartedJob) call. They read
     * it when they run, without a null check, so it must be set by then. Reassigning it redirects
     * any Runnable that has not run yet.
     */
    public CameraCaptureSession.CaptureCallback callback;

    /**
     * Each override matches one nested Runnable (CaptureCompletedJob to CaptureStartedJob),
     * which calls the same method on callback with the same arguments.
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

    /**
     * Carries one onCaptureCompleted call; result is the TotalCaptureResult handed on unchanged,
     * and forwarder must be set, since run dereferences it with no check.
     */
    public static class CaptureCompletedJob implements Runnable {
        public CameraCaptureSession session;
        public CaptureRequest request;
        public TotalCaptureResult result;
        public Camera2CaptureCallbackForwarder forwarder;

        @Override
        public void run() {
            this.forwarder.callback.onCaptureCompleted(this.session, this.request, this.result);
        }
    }

    /**
     * Carries one onCaptureFailed call; failure goes in as the third argument after session and
     * request, whatever order the fields are declared in.
     */
    public static class CaptureFailedJob implements Runnable {
        public CaptureFailure failure;
        public CameraCaptureSession session;
        public CaptureRequest request;
        public Camera2CaptureCallbackForwarder forwarder;

        @Override
        public void run() {
            this.forwarder.callback.onCaptureFailed(this.session, this.request, this.failure);
        }
    }

    /**
     * Carries one onCaptureProgressed call; result here is a partial CaptureResult and reaches
     * callback as its partialResult argument.
     */
    public static class CaptureProgressedJob implements Runnable {
        public CameraCaptureSession session;
        public CaptureRequest request;
        public CaptureResult result;
        public Camera2CaptureCallbackForwarder forwarder;

        @Override
        public void run() {
            this.forwarder.callback.onCaptureProgressed(this.session, this.request, this.result);
        }
    }

    /**
     * Carries one onCaptureSequenceAborted call; an unset sequenceId stays at the int default of 0
     * and is forwarded as 0.
     */
    public static class CaptureSequenceAbortedJob implements Runnable {
        public CameraCaptureSession session;
        public int sequenceId;
        public Camera2CaptureCallbackForwarder forwarder;

        @Override
        public void run() {
            this.forwarder.callback.onCaptureSequenceAborted(this.session, this.sequenceId);
        }
    }

    /**
     * Carries one onCaptureSequenceCompleted call with its sequenceId and the long frameNumber,
     * passed in that argument order.
     */
    public static class CaptureSequenceCompletedJob implements Runnable {
        public long frameNumber;
        public CameraCaptureSession session;
        public int sequenceId;
        public Camera2CaptureCallbackForwarder forwarder;

        @Override
        public void run() {
            this.forwarder.callback.onCaptureSequenceCompleted(this.session, this.sequenceId, this.frameNumber);
        }
    }

    /**
     * Carries one onCaptureStarted call; timestamp and frameNumber are both long, so only the
     * argument order in run (timestamp, then frameNumber) keeps them apart, not the field order.
     */
    public static class CaptureStartedJob implements Runnable {
        public long frameNumber;
        public CameraCaptureSession session;
        public long timestamp;
        public CaptureRequest request;
        public Camera2CaptureCallbackForwarder forwarder;

        @Override
        public void run() {
            this.forwarder.callback.onCaptureStarted(this.session, this.request, this.timestamp, this.frameNumber);
        }
    }
}
