package com.android.ex.camera2.portability;

import com.android.ex.camera2.portability.debug.Log;

public class AndroidCamera2AgentImpl$AndroidCamera2ProxyImpl$8 implements Runnable {

    @Override // java.lang.Runnable
    public void run() {
        // Log tag tying this job to the continuous-shot listener.
        Log.d(AndroidCamera2AgentImpl.TAG, "AppFw takeContinuePicture runJob");
        throw null;
    }
}
