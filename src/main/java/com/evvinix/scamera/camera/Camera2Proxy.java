/*
 * Runs a camera2 preview into a SurfaceTexture on a background handler thread. setPreviewSurface
 * must come before openCamera, because the preview session is only built in onOpened when a
 * texture is set. openCamera first releases any open camera, finds the id for lensFacing, sizes
 * the texture with chooseSize and opens the device; onOpened then stores the device and starts a
 * repeating preview request. openCallback ties each callback to its own open, so a callback that
 * arrives after a release or a newer open closes its camera instead of using it.
 */
package com.evvinix.scamera.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.util.Size;
import android.view.Surface;

import java.util.Collections;

/**
 * camera2 preview into a SurfaceTexture: opens the front or back camera, picks the preview size
 * closest to the view's, and switches between the two.
 */
public class Camera2Proxy {

    private static final String TAG = "Camera2Proxy";

    public final CameraManager cameraManager;
    /**
     * Starts at the front camera; switchCamera toggles between front and back.
     */
    public int lensFacing = CameraCharacteristics.LENS_FACING_FRONT;
    public CameraDevice cameraDevice;
    public CameraCaptureSession captureSession;
    public SurfaceTexture previewTexture;
    /**
     * Set by openCamera even when no device opens; startPreview reads it.
     */
    public Size previewSize;
    public HandlerThread backgroundThread;
    public Handler backgroundHandler;
    /**
     * Volatile because openCamera and releaseCamera write it on the caller's thread while onOpened
     * reads it on the background thread.
     */
    private volatile CameraDevice.StateCallback openCallback;

    public Camera2Proxy(Context context) {
        cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
    }

    public void setPreviewSurface(SurfaceTexture surfaceTexture) {
        previewTexture = surfaceTexture;
    }

    @SuppressLint("MissingPermission")
    public void openCamera(int viewWidth, int viewHeight) {
        // Closing first keeps at most one device and session open, and it clears openCallback so a
        // pending open is dropped.
        releaseCamera();
        // The thread is made once and reused by later opens and switches; every camera callback
        // runs on it.
        if (backgroundThread == null) {
            backgroundThread = new HandlerThread("Camera2Proxy");
            backgroundThread.start();
            backgroundHandler = new Handler(backgroundThread.getLooper());
        }
        try {
            String cameraId = findCamera(lensFacing);
            if (cameraId == null) {
                Log.e(TAG, "no camera facing " + lensFacing);
                return;
            }
            CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraId);
            StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            // These are the sizes offered for SurfaceTexture output; a null map leads to the
            // fallback in chooseSize.
            previewSize = chooseSize(map == null ? null : map.getOutputSizes(SurfaceTexture.class), viewWidth, viewHeight);
            CameraDevice.StateCallback callback = new CameraDevice.StateCallback() {
                @Override
                public void onOpened(CameraDevice camera) {
                    // The open is stale because releaseCamera or a newer openCamera replaced
                    // openCallback, so this device is closed at once.
                    if (this != openCallback) {
                        camera.close();
                        return;
                    }
                    cameraDevice = camera;
                    startPreview();
                }

                @Override
                public void onDisconnected(CameraDevice camera) {
                    camera.close();
                    cameraDevice = null;
                }

                @Override
                public void onError(CameraDevice camera, int error) {
                    Log.e(TAG, "camera error " + error);
                    camera.close();
                    cameraDevice = null;
                }
            };
            // Set before openCamera is called so the check in onOpened already sees this callback.
            openCallback = callback;
            cameraManager.openCamera(cameraId, callback, backgroundHandler);
        } catch (CameraAccessException | RuntimeException e) {
            Log.e(TAG, "openCamera: " + e);
        }
    }

    private String findCamera(int facing) throws CameraAccessException {
        for (String id : cameraManager.getCameraIdList()) {
            Integer f = cameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
            // f is an Integer, and the null check guards its unboxing in the comparison; the first
            // camera with the wanted facing wins.
            if (f != null && f == facing) {
                return id;
            }
        }
        return null;
    }

    /** The size whose long side is closest to the view's long side; the view size if none. */
    private static Size chooseSize(Size[] sizes, int viewWidth, int viewHeight) {
        // Example: a view of 1080x2340 gives target 2340, and of 1920x1080 (off by 420) and
        // 2560x1440 (off by 220) the second wins. Orientation is ignored because each long side is
        // compared, and on a tie the earlier size stays because the test is strict.
        int target = Math.max(viewWidth, viewHeight);
        Size best = null;
        if (sizes != null) {
            for (Size s : sizes) {
                if (best == null || Math.abs(Math.max(s.getWidth(), s.getHeight()) - target)
                        < Math.abs(Math.max(best.getWidth(), best.getHeight()) - target)) {
                    best = s;
                }
            }
        }
        // With no sizes, a view of 1080x1920 falls back to Size(1920, 1080), each side at least 1.
        return best != null ? best : new Size(Math.max(1, viewHeight), Math.max(1, viewWidth));
    }

    private void startPreview() {
        // Without a device or a texture nothing starts, and a texture set after the device opened
        // is not used until the next openCamera.
        if (cameraDevice == null || previewTexture == null) {
            return;
        }
        try {
            // Gives the texture's buffers the chosen preview size before the Surface is made, so
            // the camera's output stream uses that size.
            previewTexture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
            Surface surface = new Surface(previewTexture);
            CaptureRequest.Builder builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            builder.addTarget(surface);
            // The one surface is both the session's only output and the request's target, since a
            // request may only target surfaces of its session.
            cameraDevice.createCaptureSession(Collections.singletonList(surface), new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession session) {
                    // Kept so releaseCamera can close it; the repeating request keeps sending
                    // frames until the session closes.
                    captureSession = session;
                    try {
                        session.setRepeatingRequest(builder.build(), null, backgroundHandler);
                    } catch (CameraAccessException | RuntimeException e) {
                        Log.e(TAG, "preview: " + e);
                    }
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession session) {
                    Log.e(TAG, "preview session failed");
                }
            }, backgroundHandler);
        } catch (CameraAccessException | RuntimeException e) {
            Log.e(TAG, "startPreview: " + e);
        }
    }

    public void releaseCamera() {
        // Cleared first so an open still in progress closes its device in onOpened.
        openCallback = null;
        // The session is closed before its device.
        if (captureSession != null) {
            captureSession.close();
            captureSession = null;
        }
        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }
    }

    /** Closes the current camera and opens the other one for a view of the given size. */
    public void switchCamera(int viewWidth, int viewHeight) {
        // openCamera releases again, and that second release finds nothing open; any facing other
        // than FRONT becomes FRONT.
        releaseCamera();
        lensFacing = lensFacing == CameraCharacteristics.LENS_FACING_FRONT
                ? CameraCharacteristics.LENS_FACING_BACK : CameraCharacteristics.LENS_FACING_FRONT;
        openCamera(viewWidth, viewHeight);
    }
}
