package com.android.ex.camera2.portability;

import com.android.ex.camera2.portability.debug.Log;
import com.android.ex.camera2.utils.Camera2Util;

public class AndroidCamera2AgentImpl$AndroidCamera2ProxyImpl$6 implements Runnable {

    @Override // java.lang.Runnable
    public void run() {
        // Log tag matching the single-shot listener, so the job and its callbacks can be grepped
        // together.
        Log.d(AndroidCamera2AgentImpl.TAG, "AppFw takePicture runJob");
        if (Camera2Util.platformType == 2) {
            throw null;
        }
        throw null;
    }
}
