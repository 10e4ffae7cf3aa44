/*
 * Drives one camera device for preview and photo capture. The constructor starts a dedicated
 * HandlerThread, and its connectHandler receives open results and preview frames. openCamera asks
 * a lazily created CameraController to open cameraId; the proxy arrives later on that thread and
 * is handed to openCallback. startPreview then configures focus, preview size, JPEG orientation,
 * photo size and display orientation before binding the SurfaceTexture and the frame callback.
 * releaseCamera stops the preview, closes the controller's camera, resets the state fields and
 * drops messages still queued on connectHandler.
 */
package com.evvinix.camera.magic.ui.camerabase;

import android.content.Context;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.WindowManager;

import com.android.ex.camera2.portability.CameraAgent;
import com.android.ex.camera2.portability.CameraCapabilities;
import com.android.ex.camera2.portability.CameraSettings;
import com.android.ex.camera2.portability.Size;
import com.android.ex.camera2.utils.Camera2Util;
import com.evvinix.common.lib.utils.CameraUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Set;

/**
 * Interacts with the camera device: opens and releases it and starts the preview.
 */
public class CameraEngine  {
	/**
	 * Notified on connectHandler's thread once the proxy is available, which is where startPreview
	 * can follow.
	 */
	public OpenCameraCallback openCallback;
	public CameraAgent.CameraPreviewDataCallback previewDataCallback;
	/**
	 * Created on the first openCamera and reused by later opens and releases.
	 */
	public CameraController cameraController;
	public Context context;

	public CameraEngine(Context context) {
		this.context = context;
		connectThread = new HandlerThread("CameraConnectThread");
		// Started here so that connectHandler has a looper before any open request uses it.
		connectThread.start();
		connectHandler = new Handler(connectThread.getLooper());
	}

	public Handler connectHandler;
	public HandlerThread connectThread;

	// Orientation of the camera rotation.
	// 摄像机旋转的方向。
	public int displayRotation;
	// Default to the front-facing camera.
	// 默认为前置摄像头。
	public int cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
	/**
	 * Set from the open callback and cleared by releaseCamera; configureCameraSettings and
	 * startPreview need it to be non-null.
	 */
	public CameraAgent.CameraProxy cameraProxy = null;

	/**
	 * Filled in by configureCameraSettings from the chosen preview size and reset to -1 by
	 * releaseCamera.
	 */
	public int previewWidth = -1;
	public int previewHeight = 1;
	/**
	 * Cleared when a preview starts and by CapabilitiesFocusCallback after a focus run.
	 */
	public boolean autoFocusing = false;
	public boolean cameraOpened = false;
	public boolean previewStarted = false;

	/**
	 * Upper bound for photo width and height; 0 makes configureCameraSettings use 3000.
	 */
	public int maxPictureTextureSize = 0;
	public CameraSizeComparator sizeComparator = new CameraSizeComparator();

	/**
	 * Turns a device orientation in degrees into the JPEG rotation, and ORIENTATION_UNKNOWN gives
	 * 0. Front camera with sensor orientation 270 at 90 degrees: (270 - 90 + 360) % 360 = 180.
	 * Back camera with orientation 90 at 90 degrees: (90 + 90) % 360 = 180.
	 */
	public int getDisplayRotation(int rotation) {
		if (rotation == OrientationEventListener.ORIENTATION_UNKNOWN) {
			return 0;
		}
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);
		// Get the clockwise rotation to match with the display
		// 获取顺时针旋转以匹配显示
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			rotation = (info.orientation - rotation + 360) % 360;
		} else {
			rotation = (info.orientation + rotation) % 360;
		}
		return rotation;
	}

	/**
	 * cameraOpened is set as soon as the request is sent, while the proxy arrives later on
	 * connectHandler. The other callbacks clear cameraOpened when the open fails.
	 */
	public synchronized void openCamera() {
		if (cameraOpened) {
			Log.e("CameraEngine", "Camera is already opened");
			return;
		}
		if (null == cameraController) {
			cameraController = new CameraController(context);
		}
		// With autoFocus false, the controller opens through its API_1 agent; the results below
		// are delivered on connectHandler.
		cameraController.requestCamera(cameraId, false, new CameraAgent.CameraOpenCallback() {
			@Override
			public void onCameraError(int code, String message) {
				// Every failure path clears cameraOpened so that a later openCamera can retry.
				onOpenFailed();
			}

			@Override
			public void onCameraDisabled(int i) {
				onOpenFailed();
			}

			@Override
			public void onDeviceOpenFailure(int cameraId, String exception) {
				onOpenFailed();
			}

			@Override
			public void onCameraOpened(CameraAgent.CameraProxy cameraProxy) {

				// Stored before openCallback runs, so a startPreview call made from that callback
				// sees the proxy.
				CameraEngine.this.cameraProxy = cameraProxy;
				if(openCallback!=null){
					openCallback.onCameraOpened(cameraProxy);
				}

			}

			@Override
			public void onReconnectionFailure(CameraAgent cameraAgent, String caller) {
				onOpenFailed();
			}
		}, connectHandler);
		cameraOpened = true;
	}

	/**
	 * Runs on connectHandler's thread; synchronization orders its write with openCamera and
	 * releaseCamera.
	 */
	private synchronized void onOpenFailed() {
		Log.e("CameraEngine", "openCamera failed");
		cameraOpened = false;
	}

	public synchronized void releaseCamera() {
		if (cameraProxy == null) {
			Log.e("CameraEngine", "releaseCamera mCameraInstance is null");
			// No proxy has arrived yet but an open was sent, so the controller closes the camera
			// that may still be opening.
			if (cameraOpened && cameraController != null) {
				cameraController.closeMainCamera();
			}
		} else {
			// The frame callback is detached before the preview stops.
			cameraProxy.setPreviewDataCallback(null, null);
			try {
				cameraProxy.stopPreview();
			} catch (Exception e) {
				Log.e("CameraEngine", "e:" + e);
			}
			cameraController.closeMainCamera();
			Log.d("CameraEngine", "releaseCamera -- done");
		}
		cameraProxy = null;
		cameraOpened = false;
		previewStarted = false;
		previewWidth = -1;
		previewHeight = -1;
		// Removes every queued message on connectHandler, including frames and callbacks posted
		// before the camera closed.
		connectHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Applies all capture settings to the open camera; orientation is the device orientation that
	 * getDisplayRotation turns into the JPEG rotation. Throws RuntimeException without a proxy,
	 * returns false when no settings are available, and returns true once settings and display
	 * orientation are applied.
	 */
	public final boolean configureCameraSettings(int orientation) {
		CameraCapabilities.FocusMode focusMode = CameraCapabilities.FocusMode.CONTINUOUS_PICTURE;
		if (cameraProxy == null) {
			throw new RuntimeException("Unable to open camera");
		}
		CameraSettings cameraSettings = cameraProxy.getSettings();
		if (cameraSettings == null) {
			Log.e("CameraEngine", "cameraSettings = null");
			return false;
		}

		// Set Focus mode 支持的输出模式
		Set<CameraCapabilities.FocusMode> supportedFocusModes = cameraProxy.getCapabilities().getFocusModes();
		for (Iterator iterator = supportedFocusModes.iterator(); iterator.hasNext(); ) {
			CameraCapabilities.FocusMode supportedFocusMode = (CameraCapabilities.FocusMode) iterator.next();
			Log.i("CameraEngine", "supportedFocusModes:" + supportedFocusMode);
		}
		// CONTINUOUS_PICTURE is preferred, and cameras lacking it fall back to AUTO.
		if (Camera2Util.containsFocusMode(focusMode, supportedFocusModes)) {
			cameraSettings.focusMode = focusMode;
		} else {
			cameraSettings.focusMode = CameraCapabilities.FocusMode.AUTO;
		}

		// Pick the first 4:3 size whose height fits within the screen's shorter side (at least 720)
		final int minVideoSize = 720;

		final int[] screenResolution = new int[2];
		Context context = this.context;
		WindowManager mWM = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		final Point p = new Point();
		mWM.getDefaultDisplay().getRealSize(p);

		screenResolution[0] = p.x;
		screenResolution[1] = p.y;
		// After this block index 0 holds the shorter screen side: a 2340x1080 display and a
		// 1080x2340 display both give {1080, 2340}.
		if (screenResolution[1] > screenResolution[0]) {
			screenResolution[0] = p.x;
			screenResolution[1] = p.y;
		} else {
			screenResolution[0] = p.y;
			screenResolution[1] = p.x;
		}
		// The height limit is the shorter side but never below 720, e.g. 1080 for a 1080-wide
		// screen and 720 for a 480-wide one.
		int min = Math.max(screenResolution[0], minVideoSize);
		int ind;
		CameraCapabilities mCapabilities = cameraProxy.getCapabilities();
		ArrayList<Size> previewSizes = new ArrayList<Size>(mCapabilities.previewSizes);
		Collections.sort(previewSizes, CameraUtil.SIZE_COMPARATOR);
		for (ind = 0; ind < previewSizes.size(); ind++) {
			Size size = previewSizes.get(ind);
			float ratio = 4f / 3;
			// A 1440x1080 size has ratio 1.333, which is within 0.03 of 4/3, and its height of
			// 1080 passes a 1080 limit.
			if ((double) Math.abs(((float) size.point.x / (float) size.point.y) - ratio) <= 0.03d && size
					.point.y <= min) {
				break;
			}
		}
		// If no size qualified, ind equals the list size and null is passed.
		cameraSettings.setPreviewSize(ind == previewSizes.size() ? null : previewSizes.get(ind));
		previewWidth = cameraSettings.getPreviewSize().point.x;
		previewHeight = cameraSettings.getPreviewSize().point.y;
		int pictureRotation = getDisplayRotation(orientation);
		Log.e("CameraEngine", "setRotation:" + pictureRotation);
		try {
			// The JPEG rotation is set through a job on the camera's dispatch thread; a
			// RuntimeException from queuing it goes to the agent's exception handler.
			cameraProxy.getDispatchThread().runJob(new CameraAgent.CameraProxy.SetJpegOrientationJob(cameraProxy, pictureRotation));
		} catch (RuntimeException e) {
			cameraProxy.getAgent().getCameraExceptionHandler().postException(e);
		}


		ArrayList<Size> sizes = new ArrayList<>(cameraProxy.getCapabilities().pictureSizes);
		// Sorts by ascending pixel area, so the loop below walks from the largest size down.
		Collections.sort(sizes, sizeComparator);
		for (Size ss : sizes) {
			Log.e("CameraEngine", "choosePictureSize support:" + ss.point.x + "," + ss.point.y);
		}
		Log.e("CameraEngine", "mMaxPictureTextureSize:" + maxPictureTextureSize);
		int maxPictureSize = maxPictureTextureSize;
		if (maxPictureSize == 0) {
			maxPictureSize = 3000;
		}
		Size optimalSize = null;
		// Photo sizes are matched to the preview shape, e.g. a 1440x1080 preview gives 1.333.
		float ratio = (float) previewWidth * 1.0f / previewHeight;

		for (int i = sizes.size() - 1; i >= 0; i--) {
			optimalSize = sizes.get(i);
			// The largest size with both sides within the cap and a ratio within 0.02 wins. With
			// cap 3000 and ratio 1.333, 4000x3000 fails on width and 2592x1944 is taken.
			if (optimalSize.point.x <= maxPictureSize && optimalSize.point.y <= maxPictureSize && Math.abs((float) optimalSize.point.x / (float) optimalSize.point.y - ratio) <= 0.02) {
				Log.d("CameraEngine", "1 getOptimalVideoSnapshotPictureSize size:" + optimalSize.point.x + "x" + optimalSize.point.y);
				break;
			}
			// Reached only when no size matched, including the smallest. The size within the cap
			// with the least ratio difference is then chosen, and ties go to the larger size
			// because the scan is descending and the comparison is strict.
			if (i == 0) {
				//find optimalSize
				float minRatioDiff = Float.MAX_VALUE;
				// If no size fits the cap, this starting index leaves the largest size selected.
				int index = sizes.size() - 1;
				for (int ii = sizes.size() - 1; ii >= 0; ii--) {
					Size size = sizes.get(ii);
					if (size.point.x <= maxPictureSize && size.point.y <= maxPictureSize) {
						final float diff = Math.abs(size.point.x * 1.0f / size.point.y - ratio);
						if (diff < minRatioDiff) {
							minRatioDiff = diff;
							index = ii;
						}
					}
				}
				Log.d("CameraEngine", "2 getOptimalVideoSnapshotPictureSize size:" + sizes.get(index).point.x + "x" + sizes.get(index).point.y);
				optimalSize = sizes.get(index);
			}

		}


		Size photoSize = optimalSize;
		int pictureWidth = photoSize.point.x;
		Log.e("CameraEngine", "choosePictureSize size:" + photoSize.point.x + "," + photoSize.point.y);
		cameraSettings.setPhotoSize(photoSize);
		cameraSettings.setJpegQuality(100);
		cameraSettings.recordingHint = false;
		cameraProxy.applySettings(cameraSettings);
		Log.e("CameraEngine", "mCameraPreviewWidth h:" + previewWidth + "," + previewHeight);
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int screenRotation;
		if (windowManager != null) {
			screenRotation = windowManager.getDefaultDisplay().getRotation();
		} else {
			screenRotation = 0;
		}
		// Maps the Surface rotation constant to degrees; ROTATION_0 and any other value stay 0.
		int degrees = 0;
		switch (screenRotation) {
			case Surface.ROTATION_90:
				degrees = 90;
				break;
			case Surface.ROTATION_180:
				degrees = 180;
				break;
			case Surface.ROTATION_270:
				degrees = 270;
				break;
			default:
				break;
		}
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			// Front camera: orientation 270 with the screen at 0 gives 270, which the next line
			// mirrors to 90.
			displayRotation = (info.orientation + degrees) % 360;
			// Compensate for the front camera's mirroring
			displayRotation = (360 - displayRotation) % 360;
		} else {
			// Back camera: orientation 90 with the screen at 90 gives 0.
			displayRotation = (info.orientation - degrees + 360) % 360;
		}
		cameraProxy.setDisplayOrientation(displayRotation);
		return true;
	}

	/**
	 * camera  is opened  and connected
	 * camera surface is created
	 * 使用照相机表面纹理作为其图像捕获目标，开始相机预览。
	 */
	public synchronized void startPreview(SurfaceTexture surfaceTexture,int orientation,CameraAgent.CameraPreviewDataCallback callback) {
		// A call made while the preview runs is ignored until releaseCamera clears previewStarted.
		if (previewStarted) {
			return;
		}
		Log.d("CameraEngine", "startPreview -- mCameraInstance = " + cameraProxy + "  surfaceTexture = " + surfaceTexture);
		Log.d("CameraEngine", "Build.VERSION.SDK_INT = " + Build.VERSION.SDK_INT);
		// Without a proxy, or with a missing or released texture, nothing happens and
		// previewStarted stays false, so a later call can try again.
		if (cameraProxy != null) {
			if (surfaceTexture == null) {
				return;
			}

			if (surfaceTexture.isReleased()) {
				return;
			}

			// Settings, including the preview size, are applied before the texture is bound and
			// the preview starts.
			final boolean isSetCameraParamOk = configureCameraSettings(orientation);
			if (!isSetCameraParamOk) {
				Log.e("CameraEngine", "isSetCameraParamOk:false");
				return;
			}
			cameraProxy.setPreviewTexture(surfaceTexture);

			previewDataCallback = callback;
			// Frames are delivered on connectHandler's thread.
			cameraProxy.setPreviewDataCallback(connectHandler, previewDataCallback);

			cameraProxy.startPreview();
			try {
				// Blocks until the camera reports that the preview started; a failure is only
				// logged, and the preview still counts as started.
				cameraProxy.waitForPreviewStart();
			} catch (Exception e) {
				Log.e("CameraEngine", "e: " + e);
			}
			autoFocusing = false;
			previewStarted = true;
		}
	}

	/**
	 * Orders sizes by width times height, smallest first, and sizes with equal area compare as
	 * equal, e.g. 1600x1200 and 1200x1600.
	 */
	public class CameraSizeComparator implements Comparator {
		@Override
		public int compare(Object o1, Object o2) {
			Size c1 = (Size) o1;
			Size c2 = (Size) o2;
			int n1 = c1.point.x * c1.point.y;
			int n2 = c2.point.x * c2.point.y;
			if (n1 == n2) {
				return 0;
			} else if (n1 > n2) {
				return 1;
			} else {
				return -1;
			}
		}
	}

	/**
	 * Receives the opened proxy on connectHandler's thread.
	 */
	public interface OpenCameraCallback{
		void onCameraOpened(CameraAgent.CameraProxy proxy);
	}
}
