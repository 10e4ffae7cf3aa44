package com.android.ex.camera2.portability;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.media.Image;
import android.media.ImageReader;
import android.os.ConditionVariable;

import com.android.ex.camera2.portability.debug.Log;

/**
 * Capture listener for a single shot; the frame number is logged at each stage so the stages of
 * one request can be matched.
 */
public class AndroidCamera2AgentImpl$AndroidCamera2ProxyImpl$5 extends AndroidCamera2AgentImpl.CaptureAvailableListener {
    public ConditionVariable val$frameWaiter;
    public CameraAgent.CameraPictureCallback val$pictureCallback;
    public CameraAgent.CameraShutterCallback val$shutterCallback;
    public AndroidCamera2AgentImpl.AndroidCamera2ProxyImpl this$0;

    @Override // android.hardware.camera2.CameraCaptureSession.CaptureCallback
    public void onCaptureStarted(CameraCaptureSession session, CaptureRequest request, long timestamp, long frameNumber) {
        Log.d(AndroidCamera2AgentImpl.TAG, "AppFw takePicture onCaptureStarted,frameNumber:" + frameNumber);
    }

    @Override // android.hardware.camera2.CameraCaptureSession.CaptureCallback
    public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
        super.onCaptureCompleted(session, request, result);
        // The result may be null; the frame number then logs as 0, which is also a valid frame
        // number, so a 0 in this log is ambiguous.
        long frameNumber = 0;
        if (result != null) {
            frameNumber = result.getFrameNumber();
        }
        Log.d(AndroidCamera2AgentImpl.TAG, "AppFw takePicture onCaptureCompleted,frameNumber:" + frameNumber);
        throw null;
    }

    @Override // android.hardware.camera2.CameraCaptureSession.CaptureCallback
    public void onCaptureFailed(CameraCaptureSession session, CaptureRequest request, CaptureFailure failure) {
        super.onCaptureFailed(session, request, failure);
        Log.d(AndroidCamera2AgentImpl.TAG, "AppFw takePicture onCaptureFailed");
        throw null;
    }

    @Override // android.hardware.camera2.CameraCaptureSession.CaptureCallback
    public void onCaptureProgressed(CameraCaptureSession session, CaptureRequest request, CaptureResult partialResult) {
        super.onCaptureProgressed(session, request, partialResult);
        // Same null handling as onCaptureCompleted: a missing partial result logs frame 0.
        long frameNumber = 0;
        if (partialResult != null) {
            frameNumber = partialResult.getFrameNumber();
        }
        Log.d(AndroidCamera2AgentImpl.TAG, "AppFw takePicture onCaptureProgressed,frameNumber:" + frameNumber);
    }

    @Override // android.hardware.camera2.CameraCaptureSession.CaptureCallback
    public void onCaptureSequenceAborted(CameraCaptureSession session, int sequenceId) {
        super.onCaptureSequenceAborted(session, sequenceId);
        Log.d(AndroidCamera2AgentImpl.TAG, "AppFw takePicture onCaptureSequenceAborted");
    }

    @Override // android.hardware.camera2.CameraCaptureSession.CaptureCallback
    public void onCaptureSequenceCompleted(CameraCaptureSession session, int sequenceId, long frameNumber) {
        super.onCaptureSequenceCompleted(session, sequenceId, frameNumber);
        Log.d(AndroidCamera2AgentImpl.TAG, "AppFw takePicture onCaptureSequenceCompleted,frameNumber:" + frameNumber);
    }

    @Override // com.android.ex.camera2.portability.AndroidCamera2AgentImpl.CaptureAvailableListener
    public void onImageAvailable(ImageReader reader) {
        Log.d(AndroidCamera2AgentImpl.TAG, "AppFw takePicture onImageAvailable");
        // Dequeues the next image from the reader; the call returns null when no image is waiting.
        Image image = reader.acquireNextImage();
        if (image != null) {
            image.close();
        }
    }

    @Override // com.android.ex.camera2.portability.AndroidCamera2AgentImpl.CaptureAvailableListener
    public void onJpegAvailable(byte[] jpeg) {
        throw null;
    }
}
