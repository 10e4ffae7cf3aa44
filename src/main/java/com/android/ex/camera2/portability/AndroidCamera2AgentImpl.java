package com.android.ex.camera2.portability;

import android.hardware.Camera;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.TotalCaptureResult;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaActionSound;
import android.os.Handler;

import com.android.ex.camera2.portability.debug.Log;

/**
 * The camera2 side of the portability layer, as far as its capture listeners and forwarders
 * (the AndroidCamera2AgentImpl$... files) need it. The app opens cameras through the API 1 agent
 * (CameraAgentFactory), so no camera2 agent is created here.
 */
public class AndroidCamera2AgentImpl {

    public static final Log.Tag TAG = new Log.Tag("AndCam2AgntImp");

    /** The last image read from the capture ImageReader. */
    public Image lastImage;

    /** One camera2 device. */
    public abstract static class AndroidCamera2ProxyImpl extends CameraAgent.CameraProxy {
        public AndroidCamera2AgentImpl this$0;
        /** Whether the shutter sound plays. */
        public boolean shutterSoundEnabled;
        public MediaActionSound mediaActionSound;
        /** The capture result handed to picture callbacks. */
        public TotalCaptureResult captureResult;
    }

    /** Listens to both the capture session and the ImageReader of one capture request. */
    public abstract static class CaptureAvailableListener extends CameraCaptureSession.CaptureCallback
            implements ImageReader.OnImageAvailableListener {

        /** Receives the JPEG bytes of a finished capture; the base listener ignores them. */
        public void onJpegAvailable(byte[] jpeg) {
        }
    }

    public interface AiSceneCallback {
        void onAiScene(int scene);
    }

    public interface FaceDetectionCallback {
        void onFaceDetection(Camera.Face[] faces, CameraAgent.CameraProxy camera);
    }

    public interface StereoWarningCallback {
        void onStereoWarning(int warning);
    }

    public interface PreviewResultCallback {
        void onPreviewResult(TotalCaptureResult result);
    }

    public interface SelfShotCallback {
        void onSensorSelfShot(boolean enabled, int type);
    }

    public static class AiSceneCallbackForward {
        public AiSceneCallback callback;
        public Handler handler;
    }

    public static class FaceDetectionCallbackForward {
        public FaceDetectionCallback faceDetectionCallback;
        public CameraAgent.CameraProxy camera;
        public Handler handler;
    }

    public static class MTKStereoWarningCallbackForward {
        public StereoWarningCallback stereoWarningCallback;
        public Handler handler;
    }

    public static class PreviewResultForward {
        public PreviewResultCallback previewResultCallback;
        public Handler handler;
    }

    public static class SensorSelfShotCallbackForward {
        public SelfShotCallback selfShotCallback;
        public Handler handler;
    }
}
