/*
 * Finishes a focus run whether or not it succeeded. It clears engine.autoFocusing and, through the
 * engine's proxy, restores CONTINUOUS_PICTURE when the stored capabilities support it. It then
 * drops the focus areas so that the applied settings no longer target a region.
 */
package com.evvinix.camera.magic.ui.camerabase;

import android.util.Log;

import com.android.ex.camera2.portability.CameraAgent;
import com.android.ex.camera2.portability.CameraCapabilities;
import com.android.ex.camera2.portability.CameraSettings;
import com.android.ex.camera2.utils.Camera2Util;

public class CapabilitiesFocusCallback implements CameraAgent.CameraAFCallback{
	public final CameraEngine engine;
	/**
	 * Capabilities passed in at construction; only their focus-mode list is read.
	 */
	public final CameraCapabilities capabilities;

	public CapabilitiesFocusCallback(CameraEngine engine, CameraCapabilities capabilities) {
		this.engine = engine;
		this.capabilities = capabilities;
	}

	@Override
	public void onAutoFocus(boolean successful, CameraAgent.CameraProxy cameraProxy) {
		CameraCapabilities.FocusMode focusMode = CameraCapabilities.FocusMode.CONTINUOUS_PICTURE;

		Log.i("CameraEngine", "onAutoFocus success = " + successful);
		engine.autoFocusing = false;
		// Uses the engine's proxy, not the one passed in. settings.focusAreas is emptied before the
		// settings are applied.
		CameraSettings settings = engine.cameraProxy.getSettings();
		// If CONTINUOUS_PICTURE is unsupported, the current focus mode is kept.
		if (Camera2Util.containsFocusMode(focusMode, capabilities.getFocusModes())) {
			settings.focusMode = focusMode;
		}
		settings.focusAreas.clear();
		engine.cameraProxy.applySettings(settings);
	}

}
