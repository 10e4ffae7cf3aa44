package com.android.ex.camera2.portability;

import android.os.Handler;

/**
 * Holds the caller's AF move callback and the handler it must be delivered on.
 */
public class AndroidCamera2AgentImpl$AndroidCamera2ProxyImpl$4 implements Runnable {
    public CameraAgent.CameraAFMoveCallback val$afMoveCallback;
    public Handler val$handler;

    @Override // java.lang.Runnable
    public void run() {
        throw null;
    }
}
