package com.android.ex.camera2.portability;

import com.android.ex.camera2.portability.debug.Log;

public class AndroidCamera2AgentImpl$AndroidCamera2ProxyImpl$10 implements Runnable {

    @Override // java.lang.Runnable
    public void run() {
        // The "AppFw takeBurstPicture" tag is shared with the burst capture listener, so one grep
        // shows the whole burst request.
        Log.d(AndroidCamera2AgentImpl.TAG, "AppFw takeBurstPicture runJob");
        throw null;
    }
}
