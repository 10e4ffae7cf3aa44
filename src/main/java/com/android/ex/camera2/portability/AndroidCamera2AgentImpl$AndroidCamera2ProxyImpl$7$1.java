package com.android.ex.camera2.portability;

public class AndroidCamera2AgentImpl$AndroidCamera2ProxyImpl$7$1 implements Runnable {
    public AndroidCamera2AgentImpl$AndroidCamera2ProxyImpl$7 this$1;

    @Override // java.lang.Runnable
    public void run() {
        // Only the shutter callback runs here; this path plays no sound.
        this.this$1.val$shutterCallback.onShutter(this.this$1.this$0);
    }
}
