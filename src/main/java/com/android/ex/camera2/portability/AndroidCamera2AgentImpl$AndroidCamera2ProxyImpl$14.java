/*
 * A stateless Runnable whose run writes a debug entry for the takePicture job under the agent's
 * shared log tag.
 */
package com.android.ex.camera2.portability;

import com.android.ex.camera2.portability.debug.Log;

public class AndroidCamera2AgentImpl$AndroidCamera2ProxyImpl$14 implements Runnable {

    @Override // java.lang.Runnable
    public void run() {
        Log.d(AndroidCamera2AgentImpl.TAG, "AppFw takePicture runJob");
        throw null;
    }
}
