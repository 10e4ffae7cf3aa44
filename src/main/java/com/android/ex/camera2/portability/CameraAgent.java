package com.android.ex.camera2.portability;

import android.graphics.SurfaceTexture;
import android.media.Image;
import android.hardware.camera2.TotalCaptureResult;
import android.os.Handler;

import com.android.ex.camera2.portability.debug.Log;

/**
 * A camera agent opens camera devices through one camera API and hands out a {@link CameraProxy}
 * for each. Jobs go through the agent's {@link DispatchThread}; results come back on the handler
 * that the caller gives.
 */
public abstract class CameraAgent {

    public static final Log.Tag a = new Log.Tag("CamAgnt");

    /** Closes the camera that this agent opened, if any. */
    public abstract void a();

    /** The device information of this agent's API. */
    public abstract CameraDeviceInfo b();

    /** Where failures of posted jobs go. */
    public abstract CameraExceptionHandler c();

    /** The thread that runs this agent's jobs in order. */
    public abstract DispatchThread f();

    /**
     * Opens camera {@code cameraId} and reports through {@code callback}, on {@code handler} when
     * one is given. Run by {@link CameraAgent$1}.
     */
    protected abstract void openCamera(int cameraId, Handler handler, CameraOpenCallback callback);

    /** Runs {@code r} on {@code handler}, or at once when there is none. */
    static void deliver(Handler handler, Runnable r) {
        if (handler == null) {
            r.run();
        } else {
            handler.post(r);
        }
    }

    public interface CameraOpenCallback {
        /** An error with a code and a message. */
        void a(int error, String message);

        /** The camera is disabled by policy. */
        void b(int cameraId);

        /** The device could not be opened. */
        void c(int cameraId, String message);

        /** The camera is open. */
        void d(CameraProxy proxy);

        /** Reconnecting failed. */
        void e(CameraAgent agent, String message);
    }

    public interface CameraAFCallback {
        void a(boolean focused, CameraProxy camera);
    }

    public interface CameraAFMoveCallback {
        void a(boolean moving, CameraProxy camera);
    }

    public interface CameraShutterCallback {
        void a(CameraProxy camera);
    }

    public interface CameraPictureCallback {
        void a(byte[] jpeg, Image image, CameraProxy camera, TotalCaptureResult result);
    }

    public interface CameraPreviewDataCallback {
        void a(byte[] data, CameraProxy camera);
    }

    /** One opened camera device. */
    public abstract static class CameraProxy {

        /** Applies the settings to the device. */
        public abstract boolean a(CameraSettings settings);

        /** Starts an auto-focus run; the result goes to {@code callback} on {@code handler}. */
        public abstract void c(Handler handler, CameraAFCallback callback);

        /** Cancels a running auto-focus. */
        public abstract void d();

        /** The agent that opened this camera. */
        public abstract CameraAgent e();

        /** The camera id. */
        public abstract int g();

        /** What the device can do. */
        public abstract CameraCapabilities i();

        /** The agent's dispatch thread. */
        public abstract DispatchThread j();

        /** A copy of the current settings, to change and give back to {@link #a(CameraSettings)}. */
        public abstract CameraSettings k();

        /** Drops this proxy once its camera has been closed. */
        public abstract void l();

        /** Sets the display orientation of the preview, in degrees. */
        public abstract void m(int degrees);

        /** Sets (or with a null callback clears) the preview-frame callback. */
        public abstract void n(Handler handler, CameraPreviewDataCallback callback);

        /** Sets the preview target. */
        public abstract void o(SurfaceTexture surfaceTexture);

        /** Waits until the jobs queued so far (the preview start) have run. */
        public abstract void p();

        /** Starts the preview. */
        public abstract void q();

        /** Stops the preview. */
        public abstract void r();

        /** Sets the rotation written into the JPEG of the next pictures (CameraAgent$CameraProxy$20). */
        public abstract void setJpegOrientation(int degrees);
    }
}
