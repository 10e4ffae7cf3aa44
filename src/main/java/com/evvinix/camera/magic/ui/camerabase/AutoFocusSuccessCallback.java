/*
 * Chains two focus passes. After a successful auto-focus it cancels focus, applies AUTO focus mode
 * through engine.cameraProxy, then starts another autoFocus on engine.connectHandler, and a
 * ContinuousPictureFocusCallback handles that result. A failed pass is only logged.
 */
package com.evvinix.camera.magic.ui.camerabase;

import android.util.Log;

import com.android.ex.camera2.portability.CameraAgent;
import com.android.ex.camera2.portability.CameraCapabilities;
import com.android.ex.camera2.portability.CameraSettings;

public class AutoFocusSuccessCallback implements CameraAgent.CameraAFCallback {

	/**
	 * Must be assigned before the callback fires, because onAutoFocus reads cameraProxy and
	 * connectHandler from it.
	 */
	public CameraEngine engine;

	@Override
	public void onAutoFocus(boolean success, CameraAgent.CameraProxy camera) {
		if (success) {
			Log.i("CameraEngine", "onAutoFocus succeed...");
			camera.cancelAutoFocus();
			CameraSettings settings = engine.cameraProxy.getSettings();
			settings.focusMode = CameraCapabilities.FocusMode.AUTO;
			engine.cameraProxy.applySettings(settings);
			engine.cameraProxy.autoFocus(engine.connectHandler,new ContinuousPictureFocusCallback(engine));
		} else {
			Log.i("CameraEngine", "onAutoFocus failed...");
		}
	}
}
