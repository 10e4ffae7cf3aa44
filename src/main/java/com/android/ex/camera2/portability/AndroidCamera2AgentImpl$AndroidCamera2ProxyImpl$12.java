package com.android.ex.camera2.portability;

import com.android.ex.camera2.portability.debug.Log;

public class AndroidCamera2AgentImpl$AndroidCamera2ProxyImpl$12 implements Runnable {

    @Override // java.lang.Runnable
    public void run() {
        // Log tag identifying the HDR burst job in traces.
        Log.d(AndroidCamera2AgentImpl.TAG, "takeHdrBurstPicture runJob");
        throw null;
    }
}
