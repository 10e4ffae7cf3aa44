package com.android.ex.camera2.portability;

import com.android.ex.camera2.portability.debug.Log;

public class AndroidCamera2AgentImpl$AndroidCamera2ProxyImpl$11 implements Runnable {

    @Override // java.lang.Runnable
    public void run() {
        // Log tag identifying the night burst job in traces.
        Log.d(AndroidCamera2AgentImpl.TAG, "takeNightBurstPicture runJob");
        throw null;
    }
}
