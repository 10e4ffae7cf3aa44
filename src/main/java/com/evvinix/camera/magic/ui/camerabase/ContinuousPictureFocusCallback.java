/*
 * After a successful focus pass it cancels auto-focus and switches the camera passed in to
 * CONTINUOUS_PICTURE, or to AUTO on one specific device model. An unsuccessful pass changes
 * nothing.
 */
package com.evvinix.camera.magic.ui.camerabase;

import android.os.Build;

import com.android.ex.camera2.portability.CameraAgent;
import com.android.ex.camera2.portability.CameraCapabilities;
import com.android.ex.camera2.portability.CameraSettings;

public class ContinuousPictureFocusCallback implements CameraAgent.CameraAFCallback {
	public ContinuousPictureFocusCallback(CameraEngine cameraEngine) {
	}

	@Override
	public void onAutoFocus(boolean success, CameraAgent.CameraProxy camera) {
		if(success){
			camera.cancelAutoFocus();
			// Build.MODEL is compared exactly, so any other model string takes the continuous
			// branch.
			if (!Build.MODEL.equals("KORIDY H30")) {
				CameraSettings settings = camera.getSettings();
				settings.focusMode = CameraCapabilities.FocusMode.CONTINUOUS_PICTURE;
				camera.applySettings(settings);
			} else {
				CameraSettings settings = camera.getSettings();
				settings.focusMode = CameraCapabilities.FocusMode.AUTO;
				camera.applySettings(settings);
			}
		}
	}
}
