/*
 * Defines the camera-agent contract. An agent opens a device by id and reports the outcome through
 * a CameraOpenCallback, and the resulting CameraProxy carries all per-device operations. Opening
 * is wrapped as OpenCameraJob and JPEG rotation as SetJpegOrientationJob. Both are plain Runnables
 * that a caller hands to the agent's DispatchThread, so they run in order with the other camera
 * jobs. The static deliver helper decides where a callback runs. Settings leave a proxy as a copy
 * from getSettings and return through applySettings.
 */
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

    /**
     * Shared log tag for agent code; Log.d and Log.i write under its string value.
     */
    public static final Log.Tag TAG = new Log.Tag("CamAgnt");

    /** Closes the camera that this agent opened, if any. */
    public abstract void closeCamera();

    /** The device information of this agent's API. */
    public abstract CameraDeviceInfo getCameraDeviceInfo();

    /** Where failures of posted jobs go. */
    public abstract CameraExceptionHandler getCameraExceptionHandler();

    /** The thread that runs this agent's jobs in order. */
    public abstract DispatchThread getDispatchThread();

    /**
     * Opens camera {@code cameraId} and reports through {@code callback}, on {@code handler} when
     * one is given. Run by {@link OpenCameraJob}.
     */
    protected abstract void openCamera(int cameraId, Handler handler, CameraOpenCallback callback);

    /** Runs {@code r} on {@code handler}, or at once when there is none. */
    static void deliver(Handler handler, Runnable r) {
        // A null handler means the callback runs synchronously on the calling thread, before
        // deliver returns; a non-null handler queues it and deliver returns at once.
        if (handler == null) {
            r.run();
        } else {
            handler.post(r);
        }
    }

    /**
     * The open job that CameraController posts on an agent's dispatch thread.
     */
    public static class OpenCameraJob implements Runnable {
        /**
         * All open arguments are captured at construction, so the job can be queued now and run
         * later on the dispatch thread; the fields are final, so the job always opens exactly this
         * id with this handler and callback.
         */
        public final CameraAgent agent;
        public final int cameraId;
        public final Handler handler;
        public final CameraAgent.CameraOpenCallback callback;

        public OpenCameraJob(CameraAgent agent, int cameraId, Handler handler, CameraAgent.CameraOpenCallback callback) {
            this.agent = agent;
            this.cameraId = cameraId;
            this.handler = handler;
            this.callback = callback;
        }

        @Override
        public void run() {
            // As a nested class it can call the protected openCamera, which is how code outside
            // the agent triggers an open.
            agent.openCamera(cameraId, handler, callback);
        }
    }

    /**
     * Every method reports one outcome of an open; only onCameraOpened hands over the proxy that
     * all later camera calls go through.
     */
    public interface CameraOpenCallback {
        /** An error with a code and a message. */
        void onCameraError(int error, String message);

        /** The camera is disabled by policy. */
        void onCameraDisabled(int cameraId);

        /** The device could not be opened. */
        void onDeviceOpenFailure(int cameraId, String message);

        /** The camera is open. */
        void onCameraOpened(CameraProxy proxy);

        /** Reconnecting failed. */
        void onReconnectionFailure(CameraAgent agent, String message);
    }

    /**
     * Receives the result of one run started through CameraProxy.autoFocus, on the handler given
     * there.
     */
    public interface CameraAFCallback {
        void onAutoFocus(boolean focused, CameraProxy camera);
    }

    public interface CameraAFMoveCallback {
        void onAutoFocusMoving(boolean moving, CameraProxy camera);
    }

    public interface CameraShutterCallback {
        void onShutter(CameraProxy camera);
    }

    public interface CameraPictureCallback {
        /**
         * Carries both a JPEG byte array and a camera2 Image with its TotalCaptureResult,
         * alongside the proxy that took the picture.
         */
        void onPictureTaken(byte[] jpeg, Image image, CameraProxy camera, TotalCaptureResult result);
    }

    public interface CameraPreviewDataCallback {
        /**
         * Frames arrive on the handler passed to setPreviewDataCallback.
         */
        void onPreviewFrame(byte[] data, CameraProxy camera);
    }

    /** One opened camera device. */
    public abstract static class CameraProxy {

        /** Applies the settings to the device. */
        public abstract boolean applySettings(CameraSettings settings);

        /** Starts an auto-focus run; the result goes to {@code callback} on {@code handler}. */
        public abstract void autoFocus(Handler handler, CameraAFCallback callback);

        /** Cancels a running auto-focus. */
        public abstract void cancelAutoFocus();

        /** The agent that opened this camera. */
        public abstract CameraAgent getAgent();

        /** The camera id. */
        public abstract int getCameraId();

        /** What the device can do. */
        public abstract CameraCapabilities getCapabilities();

        /** The agent's dispatch thread. */
        public abstract DispatchThread getDispatchThread();

        /** A copy of the current settings, to change and give back to {@link #applySettings(CameraSettings)}. */
        public abstract CameraSettings getSettings();

        /** Drops this proxy once its camera has been closed. */
        public abstract void release();

        /** Sets the display orientation of the preview, in degrees. */
        public abstract void setDisplayOrientation(int degrees);

        /** Sets (or with a null callback clears) the preview-frame callback. */
        public abstract void setPreviewDataCallback(Handler handler, CameraPreviewDataCallback callback);

        /** Sets the preview target. */
        public abstract void setPreviewTexture(SurfaceTexture surfaceTexture);

        /** Waits until the jobs queued so far (the preview start) have run. */
        public abstract void waitForPreviewStart();

        /** Starts the preview. */
        public abstract void startPreview();

        /** Stops the preview. */
        public abstract void stopPreview();

        /** Sets the rotation written into the JPEG of the next pictures (run by {@link SetJpegOrientationJob}). */
        public abstract void setJpegOrientation(int degrees);

        /**
         * The job that sets the JPEG orientation of a camera, posted on its dispatch thread.
         */
        public static class SetJpegOrientationJob implements Runnable {
            /**
             * Proxy and rotation are fixed at construction, so a queued job applies the rotation
             * that was current when it was created, even if the device turns again before it runs.
             */
            public final CameraAgent.CameraProxy proxy;
            public final int rotation;

            public SetJpegOrientationJob(CameraAgent.CameraProxy proxy, int rotation) {
                this.proxy = proxy;
                this.rotation = rotation;
            }

            @Override
            public void run() {
                // Runs on whatever thread executes the job; going through DispatchThread.runJob
                // keeps it ordered with the other camera jobs.
                proxy.setJpegOrientation(rotation);
            }
        }
    }
}
