package com.android.ex.camera2.portability;

import android.hardware.Camera;

/**
 * Runnable that delivers the detected faces, together with the forward's camera, to the face
 * detection callback.
 */
public class AndroidCamera2AgentImpl$FaceDetectionCallbackForward$1 implements Runnable {
    public Camera.Face[] val$faces;
    public AndroidCamera2AgentImpl.FaceDetectionCallbackForward val$forward;

    @Override
    public void run() {
        AndroidCamera2AgentImpl.FaceDetectionCallbackForward forward = this.val$forward;
        forward.faceDetectionCallback.onFaceDetection(this.val$faces, forward.camera);
    }
}
