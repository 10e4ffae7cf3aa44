package com.android.ex.camera2.portability;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.media.ImageReader;

import com.android.ex.camera2.portability.debug.Log;

/**
 * Burst-capture listener. Every capture callback except onCaptureStarted calls the base listener
 * first and then logs its stage under the shared tag.
 */
public class AndroidCamera2AgentImpl$AndroidCamera2ProxyImpl$9 extends AndroidCamera2AgentImpl.CaptureAvailableListener {
    public CameraAgent.CameraShutterCallback mShutterCallback;
    public CameraAgent.CameraPictureCallback mPictureCallback;
    public AndroidCamera2AgentImpl.AndroidCamera2ProxyImpl mProxy;

    @Override
    public void onImageAvailable(ImageReader reader) {
        Log.Tag tag = AndroidCamera2AgentImpl.TAG;
        new StringBuilder().append("AppFw takeBurstPicture onImageAvailable mBurstCaptureCanceled = ");
        throw null;
    }

    @Override
    public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request,
            TotalCaptureResult result) {
        super.onCaptureCompleted(session, request, result);
        Log.d(AndroidCamera2AgentImpl.TAG, "AppFw takeBurstPicture onCaptureCompleted");
        throw null;
    }

    @Override
    public void onCaptureSequenceCompleted(CameraCaptureSession session, int sequenceId,
            long frameNumber) {
        // Sequence completion and abort both reach the base listener. Each one only adds a log
        // line here.
        super.onCaptureSequenceCompleted(session, sequenceId, frameNumber);
        Log.d(AndroidCamera2AgentImpl.TAG, "AppFw takeBurstPicture onCaptureSequenceCompleted");
    }

    @Override
    public void onCaptureSequenceAborted(CameraCaptureSession session, int sequenceId) {
        super.onCaptureSequenceAborted(session, sequenceId);
        Log.d(AndroidCamera2AgentImpl.TAG, "AppFw takeBurstPicture onCaptureSequenceAborted");
    }

    @Override
    public void onCaptureFailed(CameraCaptureSession session, CaptureRequest request,
            CaptureFailure failure) {
        super.onCaptureFailed(session, request, failure);
        Log.d(AndroidCamera2AgentImpl.TAG, "AppFw takeBurstPicture onCaptureFailed");
    }

    @Override
    public void onCaptureProgressed(CameraCaptureSession session, CaptureRequest request,
            CaptureResult partialResult) {
        super.onCaptureProgressed(session, request, partialResult);
        Log.d(AndroidCamera2AgentImpl.TAG, "AppFw takeBurstPicture onCaptureProgressed");
    }

    @Override
    public void onCaptureStarted(CameraCaptureSession session, CaptureRequest request,
            long timestamp, long frameNumber) {
        // This callback skips the base implementation, so start events only produce a log line.
        Log.d(AndroidCamera2AgentImpl.TAG, "AppFw takeBurstPicture onCaptureStarted");
    }
}
