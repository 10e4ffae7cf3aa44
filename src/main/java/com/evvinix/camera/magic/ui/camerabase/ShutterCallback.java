/*
 * Receives shutter events and ignores them; onShutter does nothing with the proxy.
 */
package com.evvinix.camera.magic.ui.camerabase;

import com.android.ex.camera2.portability.CameraAgent;

public class ShutterCallback implements CameraAgent.CameraShutterCallback {
	@Override
	public void onShutter(CameraAgent.CameraProxy cameraProxy) {

	}
}
