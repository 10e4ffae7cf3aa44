package com.android.ex.camera2.portability;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.media.ImageReader;
import android.os.ConditionVariable;

import com.android.ex.camera2.portability.debug.Log;

/**
 * Capture listener for a burst request; every stage logs under the "AppFw takeBurstPicture" tag so
 * stages can be lined up in logs.
 */
public class AndroidCamera2AgentImpl$AndroidCamera2ProxyImpl$13 extends AndroidCamera2AgentImpl.CaptureAvailableListener {
    public ConditionVariable val$frameWaiter;
    public CameraAgent.CameraPictureCallback val$pictureCallback;
    public CameraAgent.CameraShutterCallback val$shutterCallback;
    public AndroidCamera2AgentImpl.AndroidCamera2ProxyImpl this$0;

    @Override // android.hardware.camera2.CameraCaptureSession.CaptureCallback
    public void onCaptureStarted(CameraCaptureSession session, CaptureRequest request, long timestamp, long frameNumber) {
        // Neither timestamp nor frame number is logged here, so burst stages cannot be matched by
        // frame in the logs.
        Log.d(AndroidCamera2AgentImpl.TAG, "AppFw takeBurstPicture onCaptureStarted");
    }

    @Override // android.hardware.camera2.CameraCaptureSession.CaptureCallback
    public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
        // Call the base listener first so its handling of each stage is kept; every override here
        // starts with the super call.
        super.onCaptureCompleted(session, request, result);
        Log.d(AndroidCamera2AgentImpl.TAG, "AppFw takeBurstPicture onCaptureCompleted");
        throw null;
    }

    @Override // android.hardware.camera2.CameraCaptureSession.CaptureCallback
    public void onCaptureFailed(CameraCaptureSession session, CaptureRequest request, CaptureFailure failure) {
        // A failed frame is only logged; no picture or shutter callback is issued from here.
        super.onCaptureFailed(session, request, failure);
        Log.d(AndroidCamera2AgentImpl.TAG, "AppFw takeBurstPicture onCaptureFailed");
    }

    @Override // android.hardware.camera2.CameraCaptureSession.CaptureCallback
    public void onCaptureProgressed(CameraCaptureSession session, CaptureRequest request, CaptureResult partialResult) {
        super.onCaptureProgressed(session, request, partialResult);
        Log.d(AndroidCamera2AgentImpl.TAG, "AppFw takeBurstPicture onCaptureProgressed");
    }

    @Override // android.hardware.camera2.CameraCaptureSession.CaptureCallback
    public void onCaptureSequenceAborted(CameraCaptureSession session, int sequenceId) {
        // An aborted sequence is only logged; nothing here signals the frame waiter.
        super.onCaptureSequenceAborted(session, sequenceId);
        Log.d(AndroidCamera2AgentImpl.TAG, "AppFw takeBurstPicture onCaptureSequenceAborted");
    }

    @Override // android.hardware.camera2.CameraCaptureSession.CaptureCallback
    public void onCaptureSequenceCompleted(CameraCaptureSession session, int sequenceId, long frameNumber) {
        super.onCaptureSequenceCompleted(session, sequenceId, frameNumber);
        Log.d(AndroidCamera2AgentImpl.TAG, "AppFw takeBurstPicture onCaptureSequenceCompleted");
    }

    @Override // com.android.ex.camera2.portability.AndroidCamera2AgentImpl.CaptureAvailableListener, android.media.ImageReader.OnImageAvailableListener
    public void onImageAvailable(ImageReader reader) {
        Log.d(AndroidCamera2AgentImpl.TAG, "AppFw takeBurstPicture onImageAvailable");
        throw null;
    }
}
