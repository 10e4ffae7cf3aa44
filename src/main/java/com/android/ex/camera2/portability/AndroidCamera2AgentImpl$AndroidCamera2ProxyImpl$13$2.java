package com.android.ex.camera2.portability;

public class AndroidCamera2AgentImpl$AndroidCamera2ProxyImpl$13$2 implements Runnable {
    public AndroidCamera2AgentImpl$AndroidCamera2ProxyImpl$13 this$1;

    @Override // java.lang.Runnable
    public void run() {
        // Waits at most 1000 ms for the frame signal; on timeout the picture callback still runs.
        this.this$1.val$frameWaiter.block(1000L);
        this.this$1.val$pictureCallback.onPictureTaken(null, this.this$1.this$0.this$0.lastImage, this.this$1.this$0, this.this$1.this$0.captureResult);
    }
}
