package com.android.ex.camera2.portability;

import android.os.Handler;

/**
 * The open job that CameraController posts on an agent's dispatch thread.
 */
public class CameraAgent$1 implements Runnable {
    public final CameraAgent agent;
    public final int cameraId;
    public final Handler handler;
    public final CameraAgent.CameraOpenCallback callback;

    public CameraAgent$1(CameraAgent agent, int cameraId, Handler handler, CameraAgent.CameraOpenCallback callback) {
        this.agent = agent;
        this.cameraId = cameraId;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void run() {
        agent.openCamera(cameraId, handler, callback);
    }
}
