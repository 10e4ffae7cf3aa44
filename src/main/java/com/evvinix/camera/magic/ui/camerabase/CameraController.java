/*
 * Opens one camera at a time through either a legacy API_1 agent or an AUTO agent. requestCamera
 * records the pending id and the client callback. It reuses an open proxy when both the id and the
 * agent kind match; otherwise it closes the current camera and starts an asynchronous open.
 * Results come back through this class's own CameraOpenCallback methods, which forward them to the
 * client. requestingCameraId is -1 when no request is pending, and closeMainCamera releases the
 * proxy and resets that state.
 */
package com.evvinix.camera.magic.ui.camerabase;

import android.content.Context;
import android.os.Handler;

import com.android.ex.camera2.portability.CameraAgent;
import com.android.ex.camera2.portability.CameraAgentFactory;
import com.android.ex.camera2.portability.CameraDeviceInfo;
import com.android.ex.camera2.portability.debug.Log;

public class CameraController implements CameraAgent.CameraOpenCallback {

	public final CameraAgent api1Agent;
	public final CameraAgent autoAgent;
	public CameraDeviceInfo deviceInfo;

	public CameraAgent.CameraProxy cameraProxy;

	/**
	 * Client callback from the latest accepted requestCamera call; each open result is forwarded
	 * to it.
	 */
	public CameraAgent.CameraOpenCallback callback;

	/**
	 * Id of the camera currently being opened, or -1 when idle.
	 */
	public int requestingCameraId = -1;

	/**
	 * Records which agent opened cameraProxy, so the matching one is closed later.
	 */
	public boolean usingAutoAgent = false;


	public CameraController(Context context) {
		api1Agent = CameraAgentFactory.getAndroidCameraAgent(context, CameraAgentFactory.CameraApi.API_1);
		// Further requests for the same agents; their results are not kept
		CameraAgentFactory.getAndroidCameraAgent(context, CameraAgentFactory.CameraApi.API_1);
		CameraAgentFactory.getAndroidCameraAgent(context, CameraAgentFactory.CameraApi.API_1);
		autoAgent = CameraAgentFactory.getAndroidCameraAgent(context, CameraAgentFactory.CameraApi.AUTO);
		CameraAgentFactory.getAndroidCameraAgent(context, CameraAgentFactory.CameraApi.AUTO);
		CameraAgentFactory.getAndroidCameraAgent(context, CameraAgentFactory.CameraApi.AUTO);

		deviceInfo = api1Agent.getCameraDeviceInfo();
	}

	/**
	 * Queues an OpenCameraJob on the agent's dispatch thread and returns without waiting; the
	 * result arrives on callback through handler.
	 */
	public static void openCamera(CameraAgent agent, int cameraId, Handler handler,
						   CameraAgent.CameraOpenCallback callback) {
		Log.i(CameraAgent.TAG, "openCamera camera agent = " + agent);
		try {
			// A RuntimeException while posting the open is handed to agent.getCameraExceptionHandler() when that is
			// non-null, and is not rethrown.
			agent.getDispatchThread().runJob(new CameraAgent.OpenCameraJob(agent, cameraId, handler, callback));
		}
		catch (RuntimeException e) {
			if (null != agent.getCameraExceptionHandler()) {
				agent.getCameraExceptionHandler().postException(e);
			}
		}
		Log.i(CameraAgent.TAG, "openCamera camera end");
	}

	public void requestCamera(final int cameraId, boolean autoFocus, CameraAgent.CameraOpenCallback callback, Handler handler) {
		android.util.Log.i("CAM2_CameraController", "requestCamera:id = " + cameraId + "    mRequestingCameraId = " + requestingCameraId);
		// Returns while any earlier request is still pending, e.g. requesting camera 1 while
		// camera 0 is opening does nothing.
		if (requestingCameraId != -1 || requestingCameraId == cameraId) {
			return;
		}
		if (deviceInfo == null) {
			return;
		}
		this.callback = callback;
		this.requestingCameraId = cameraId;
		boolean useAutoAgent = false;
		// autoAgent is chosen only when autoFocus is requested and that agent exists; otherwise
		// api1Agent is used.
		if (autoFocus && autoAgent != null) {
			useAutoAgent = true;
		}
		final boolean finalUseAutoAgent = useAutoAgent;
		CameraAgent agent = (finalUseAutoAgent ? autoAgent : api1Agent);
		if (cameraProxy == null) {
			openCamera(agent, cameraId, handler, this);

		} else if (cameraProxy.getCameraId() == cameraId && usingAutoAgent == finalUseAutoAgent) {
			android.util.Log.v("CAM2_CameraController", "reconnecting to use the existing camera");
			if (callback != null) {
				// Reuse completes the request at once, so the pending id is cleared before the
				// client is notified.
				requestingCameraId = -1;
				if (handler == null) {
					callback.onCameraOpened(cameraProxy);
				} else {
					// The posted Runnable reads the callback field when it runs, not the
					// parameter.
					handler.post(new Runnable() {
						@Override
						public void run() {
							CameraController.this.callback.onCameraOpened(cameraProxy);
						}
					});
				}
			}
		} else {
			android.util.Log.v("CAM2_CameraController", "different camera already opened, closing then reopening");
			// Closes through the agent that opened the current proxy, before that proxy is
			// released and the new open starts.
			if (usingAutoAgent) {
				autoAgent.closeCamera();
			} else {
				api1Agent.closeCamera();
			}
			cameraProxy.release();
			cameraProxy = null;
			openCamera(agent, cameraId, handler, CameraController.this);
		}
		// Updated for every accepted request, including a reopen that is still in flight.
		usingAutoAgent = useAutoAgent;
		deviceInfo = agent.getCameraDeviceInfo();

	}

	@Override
	public void onCameraOpened(CameraAgent.CameraProxy proxy) {
		android.util.Log.i("CAM2_CameraController", "onCameraOpened,CameraProxy = " + proxy);
		// Ignores a proxy whose id doesn't match the pending one, e.g. an open that completes
		// after closeMainCamera reset the request.
		if (requestingCameraId != proxy.getCameraId()) {
			return;
		}

		cameraProxy = proxy;
		requestingCameraId = -1;
		if (callback != null) {
			callback.onCameraOpened(proxy);
		}
	}

	@Override
	public void onCameraError(int error, String error_msg) {
		// Clearing the pending id lets the next requestCamera proceed.
		requestingCameraId = -1;
		if (callback != null) {
			callback.onCameraError(error, error_msg);
		}
	}

	@Override
	public void onCameraDisabled(int cameraId) {
		requestingCameraId = -1;
		if (callback != null) {
			callback.onCameraDisabled(cameraId);
		}
	}

	@Override
	public void onDeviceOpenFailure(int cameraId, String message) {
		requestingCameraId = -1;
		if (callback != null) {
			callback.onDeviceOpenFailure(cameraId, message);
		}
	}

	@Override
	public void onReconnectionFailure(CameraAgent agent, String error) {
		if (callback != null) {
			callback.onReconnectionFailure(agent, error);
		}
	}

	/**
	 * Even with no open proxy it still asks the current agent to close, then resets the pending id
	 * and the agent choice.
	 */
	public void closeMainCamera() {
		android.util.Log.i("CAM2_CameraController", "closeMainCamera start");
		if (usingAutoAgent) {
			autoAgent.closeCamera();
		} else {
			api1Agent.closeCamera();
		}
		if (cameraProxy != null) {
			cameraProxy.release();
			cameraProxy = null;
		}
		requestingCameraId = -1;
		usingAutoAgent = false;
		android.util.Log.i("CAM2_CameraController", "closeMainCamera end");
	}

}
