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
 * Capture listener for continuous shooting; stages log under "AppFw takeContinuePicture" with
 * frame numbers where available.
 */
public class AndroidCamera2AgentImpl$AndroidCamera2ProxyImpl$7 extends AndroidCamera2AgentImpl.CaptureAvailableListener {
    public ConditionVariable val$frameWaiter;
    public CameraAgent.CameraPictureCallback val$pictureCallback;
    public CameraAgent.CameraShutterCallback val$shutterCallback;
    public AndroidCamera2AgentImpl.AndroidCamera2ProxyImpl this$0;

    @Override // android.hardware.camera2.CameraCaptureSession.CaptureCallback
    public void onCaptureStarted(CameraCaptureSession session, CaptureRequest request, long timestamp, long frameNumber) {
        Log.d(AndroidCamera2AgentImpl.TAG, "AppFw takeContinuePicture onCaptureStarted,frameNumber:" + frameNumber);
    }

    @Override // android.hardware.camera2.CameraCaptureSession.CaptureCallback
    public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
        super.onCaptureCompleted(session, request, result);
        Log.d(AndroidCamera2AgentImpl.TAG, "AppFw takeContinuePicture onCaptureCompleted,frameNumber:" + result.getFrameNumber());
        throw null;
    }

    @Override // android.hardware.camera2.CameraCaptureSession.CaptureCallback
    public void onCaptureFailed(CameraCaptureSession session, CaptureRequest request, CaptureFailure failure) {
        super.onCaptureFailed(session, request, failure);
        // A failed frame is only logged; no callback is issued for it.
        Log.d(AndroidCamera2AgentImpl.TAG, "AppFw takeContinuePicture onCaptureFailed");
    }

    @Override // android.hardware.camera2.CameraCaptureSession.CaptureCallback
    public void onCaptureProgressed(CameraCaptureSession session, CaptureRequest request, CaptureResult partialResult) {
        super.onCaptureProgressed(session, request, partialResult);
    }

    @Override // android.hardware.camera2.CameraCaptureSession.CaptureCallback
    public void onCaptureSequenceAborted(CameraCaptureSession session, int sequenceId) {
        super.onCaptureSequenceAborted(session, sequenceId);
        Log.d(AndroidCamera2AgentImpl.TAG, "AppFw takeContinuePicture onCaptureSequenceAborted");
    }

    @Override // android.hardware.camera2.CameraCaptureSession.CaptureCallback
    public void onCaptureSequenceCompleted(CameraCaptureSession session, int sequenceId, long frameNumber) {
        super.onCaptureSequenceCompleted(session, sequenceId, frameNumber);
        Log.d(AndroidCamera2AgentImpl.TAG, "AppFw takeContinuePicture onCaptureSequenceCompleted,frameNumber:" + frameNumber);
    }

    @Override // com.android.ex.camera2.portability.AndroidCamera2AgentImpl.CaptureAvailableListener, android.media.ImageReader.OnImageAvailableListener
    public void onImageAvailable(ImageReader reader) {
        Log.d(AndroidCamera2AgentImpl.TAG, "AppFw takeContinuePicture onImageAvailable");
        throw null;
    }
}
