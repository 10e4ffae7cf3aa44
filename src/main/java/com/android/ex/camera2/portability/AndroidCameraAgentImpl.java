/*
 * Wraps the API 1 android.hardware.Camera as a CameraAgent. openCamera replaces any open device
 * and reports the outcome through deliver with the caller's handler. On success it builds a proxy
 * that snapshots capabilities and current settings from Camera.Parameters. The agent owns the
 * Camera and closeCamera releases it, while the proxy's release only drops the proxy's own
 * reference. Preview start, stop and the preview check go to the shared DispatchThread through
 * runJob, which also updates the proxy's previewStarted flag.
 */
package com.android.ex.camera2.portability;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import com.android.ex.camera2.portability.debug.Log;

import java.io.IOException;
import java.util.List;

/**
 * The API 1 camera agent: opens android.hardware.Camera devices, reads their capabilities from
 * Camera.Parameters and applies CameraSettings back to them.
 */
public class AndroidCameraAgentImpl extends CameraAgent {

    public static final Log.Tag TAG = new Log.Tag("AndCamAgntImp");

    /**
     * One per agent, and every proxy returns this same instance.
     */
    private final DispatchThread dispatchThread = new DispatchThread();
    /**
     * Built with a Handler on the main looper.
     */
    private final CameraExceptionHandler exceptionHandler = new CameraExceptionHandler(new Handler(Looper.getMainLooper()));
    /**
     * The open device, or null. It is written only inside the synchronized openCamera and
     * closeCamera.
     */
    private Camera camera;
    private AndroidCameraProxyImpl proxy;

    /**
     * Clears the preview callback before release(), then nulls camera, so a second call only
     * clears proxy.
     */
    @Override
    public synchronized void closeCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
        proxy = null;
    }

    @Override
    public CameraDeviceInfo getCameraDeviceInfo() {
        // Builds a fresh CameraDeviceInfo on every call.
        return CameraDeviceInfo.create();
    }

    @Override
    public CameraExceptionHandler getCameraExceptionHandler() {
        return exceptionHandler;
    }

    @Override
    public DispatchThread getDispatchThread() {
        return dispatchThread;
    }

    /**
     * Keeps one camera open at a time by closing any open device first under the same lock. A
     * RuntimeException from Camera.open is reported as onDeviceOpenFailure, and a null device as
     * onCameraDisabled. Otherwise a new proxy is reported through onCameraOpened. With a null
     * callback the camera still opens but nothing is reported.
     */
    @Override
    protected synchronized void openCamera(final int cameraId, Handler handler, final CameraOpenCallback callback) {
        if (camera != null) {
            closeCamera();
        }
        try {
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            Log.d(TAG, "open camera " + cameraId + " failed: " + e);
            camera = null;
            if (callback != null) {
                // String.valueOf turns a missing exception message into the text "null", so the
                // callback never gets a null string.
                final String msg = String.valueOf(e.getMessage());
                deliver(handler, () -> callback.onDeviceOpenFailure(cameraId, msg));
            }
            return;
        }
        if (camera == null) {
            if (callback != null) {
                deliver(handler, () -> callback.onCameraDisabled(cameraId));
            }
            return;
        }
        proxy = new AndroidCameraProxyImpl(cameraId, camera);
        // The final local makes the delivered callback get this proxy, even if a later open
        // replaces the field before delivery runs.
        final AndroidCameraProxyImpl opened = proxy;
        if (callback != null) {
            deliver(handler, () -> callback.onCameraOpened(opened));
        }
    }

    /** One opened API 1 camera. */
    public class AndroidCameraProxyImpl extends CameraProxy {
        private final int cameraId;
        private Camera device;
        private final CameraCapabilities capabilities;
        private CameraSettings settings;
        private boolean previewStarted;

        /**
         * Reads Parameters once, so capabilities stay fixed for the proxy's life. Settings start
         * from the device's current preview size, picture size, jpeg quality and focus mode.
         */
        AndroidCameraProxyImpl(int cameraId, Camera device) {
            this.cameraId = cameraId;
            this.device = device;
            Camera.Parameters params = device.getParameters();
            capabilities = new CameraCapabilities(new CameraCapabilities.Stringifier());
            addSizes(capabilities.previewSizes, params.getSupportedPreviewSizes());
            addSizes(capabilities.pictureSizes, params.getSupportedPictureSizes());
            List<String> focusModes = params.getSupportedFocusModes();
            if (focusModes != null) {
                // Every reported mode string is kept, but only strings that map to a FocusMode
                // constant enter focusModes. The two lists can therefore differ in length.
                for (String mode : focusModes) {
                    capabilities.focusModeStrings.add(mode);
                    try {
                        capabilities.focusModes.add(CameraCapabilities.FocusMode.valueOf(
                                CameraCapabilities.Stringifier.fromParameterString(mode)));
                    } catch (IllegalArgumentException ignored) {
                        // a vendor mode without a FocusMode
                    }
                }
            }
            // Later decides whether applySettings writes focus areas at all.
            capabilities.maxFocusAreas = params.getMaxNumFocusAreas();
            settings = new CameraSettings();
            settings.previewSize = new Size(params.getPreviewSize());
            settings.photoSize = new Size(params.getPictureSize());
            // a device that reports no jpeg-quality keeps the default
            if (params.get("jpeg-quality") != null) {
                settings.jpegQuality = params.getJpegQuality();
            }
            String focus = params.getFocusMode();
            if (focus != null) {
                try {
                    settings.focusMode = CameraCapabilities.FocusMode.valueOf(
                            CameraCapabilities.Stringifier.fromParameterString(focus));
                } catch (IllegalArgumentException ignored) {
                    // An unmapped current mode leaves focusMode null, which applySettings then
                    // skips.
                    settings.focusMode = null;
                }
            }
        }

        /**
         * A null list from the device leaves out unchanged.
         */
        private void addSizes(List<Size> out, List<Camera.Size> sizes) {
            if (sizes != null) {
                for (Camera.Size s : sizes) {
                    out.add(new Size(s));
                }
            }
        }

        /**
         * Every device call goes through this, so use after release() fails with an
         * IllegalStateException naming the camera id.
         */
        private Camera device() {
            if (device == null) {
                throw new IllegalStateException("camera " + cameraId + " is released");
            }
            return device;
        }

        @Override
        public boolean applySettings(CameraSettings newSettings) {
            if (newSettings == null) {
                return false;
            }
            Camera cam = device();
            Camera.Parameters params = cam.getParameters();
            if (newSettings.previewSize != null) {
                params.setPreviewSize(newSettings.previewSize.point.x, newSettings.previewSize.point.y);
            }
            if (newSettings.photoSize != null) {
                params.setPictureSize(newSettings.photoSize.point.x, newSettings.photoSize.point.y);
            }
            params.setJpegQuality(newSettings.jpegQuality);
            if (newSettings.focusMode != null && capabilities.supportsFocusMode(newSettings.focusMode)) {
                params.setFocusMode(CameraCapabilities.Stringifier.toParameterString(newSettings.focusMode.name()));
            }
            if (capabilities.maxFocusAreas > 0) {
                // An empty list is sent as null. Devices reporting zero focus areas get no
                // focus-area write at all.
                params.setFocusAreas(newSettings.focusAreas.isEmpty() ? null : newSettings.focusAreas);
            }
            params.setRecordingHint(newSettings.recordingHint);
            cam.setParameters(params);
            settings = new CameraSettings(newSettings);
            return true;
        }

        @Override
        public void autoFocus(final Handler handler, final CameraAFCallback callback) {
            // Reports this proxy instead of the raw Camera the platform passes. Delivery goes
            // through deliver with the caller's handler.
            device().autoFocus((success, cam) -> {
                if (callback != null) {
                    deliver(handler, () -> callback.onAutoFocus(success, AndroidCameraProxyImpl.this));
                }
            });
        }

        @Override
        public void cancelAutoFocus() {
            device().cancelAutoFocus();
        }

        @Override
        public CameraAgent getAgent() {
            return AndroidCameraAgentImpl.this;
        }

        @Override
        public int getCameraId() {
            return cameraId;
        }

        @Override
        public CameraCapabilities getCapabilities() {
            return capabilities;
        }

        @Override
        public DispatchThread getDispatchThread() {
            return dispatchThread;
        }

        @Override
        public CameraSettings getSettings() {
            return new CameraSettings(settings);
        }

        @Override
        public void release() {
            // Only drops this proxy's reference and clears previewStarted; the Camera is released
            // by the agent's closeCamera. Afterwards every call through device() throws
            // IllegalStateException.
            device = null;
            previewStarted = false;
        }

        @Override
        public void setDisplayOrientation(int degrees) {
            device().setDisplayOrientation(degrees);
        }

        @Override
        public void setPreviewDataCallback(final Handler handler, final CameraPreviewDataCallback callback) {
            // A null callback detaches the device's preview callback instead of wrapping null.
            if (callback == null) {
                device().setPreviewCallback(null);
                return;
            }
            // Each frame is forwarded through deliver with the given handler, with this proxy as
            // the camera.
            device().setPreviewCallback((data, cam) ->
                    deliver(handler, () -> callback.onPreviewFrame(data, AndroidCameraProxyImpl.this)));
        }

        @Override
        public void setPreviewTexture(SurfaceTexture surfaceTexture) {
            try {
                device().setPreviewTexture(surfaceTexture);
            } catch (IOException e) {
                // Wrapped so callers need no checked IOException. The cause is kept in the
                // RuntimeException.
                throw new RuntimeException(e);
            }
        }

        @Override
        public void waitForPreviewStart() {
            // Runs a check job that throws IllegalStateException when preview was not started.
            // What happens to that exception is up to DispatchThread.runJob.
            dispatchThread.runJob(() -> {
                if (!previewStarted) {
                    throw new IllegalStateException("preview not started");
                }
            });
        }

        @Override
        public void startPreview() {
            // previewStarted is set only after startPreview returns, so a throwing startPreview
            // leaves it false.
            dispatchThread.runJob(() -> {
                device().startPreview();
                previewStarted = true;
            });
        }

        @Override
        public void stopPreview() {
            // Reads the field directly instead of calling device(), so after release() this only
            // clears the flag and does not throw.
            dispatchThread.runJob(() -> {
                if (device != null) {
                    device.stopPreview();
                }
                previewStarted = false;
            });
        }

        @Override
        public void setJpegOrientation(int degrees) {
            // Writes the rotation straight to the device and skips settings, so getSettings does
            // not show it. A later applySettings keeps it, because it starts from the device's
            // current Parameters.
            Camera cam = device();
            Camera.Parameters params = cam.getParameters();
            params.setRotation(degrees);
            cam.setParameters(params);
        }
    }
}
