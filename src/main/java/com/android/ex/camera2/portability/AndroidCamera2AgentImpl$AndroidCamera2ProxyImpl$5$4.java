package com.android.ex.camera2.portability;

public class AndroidCamera2AgentImpl$AndroidCamera2ProxyImpl$5$4 implements Runnable {
    public byte[] jpeg;
    public AndroidCamera2AgentImpl$AndroidCamera2ProxyImpl$5 this$1;

    @Override // java.lang.Runnable
    public void run() {
        // Same 1000 ms bounded wait as the Image path before the bytes are delivered.
        this.this$1.val$frameWaiter.block(1000L);
        this.this$1.val$pictureCallback.onPictureTaken(this.jpeg, null, this.this$1.this$0, this.this$1.this$0.captureResult);
    }
}
