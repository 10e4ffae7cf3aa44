package com.android.ex.camera2.portability;

public class AndroidCamera2AgentImpl$AndroidCamera2ProxyImpl$7$3 implements Runnable {
    public byte[] jpeg;
    public AndroidCamera2AgentImpl$AndroidCamera2ProxyImpl$7 this$1;

    @Override // java.lang.Runnable
    public void run() {
        // JPEG delivery with no frame wait first.
        this.this$1.val$pictureCallback.onPictureTaken(this.jpeg, null, this.this$1.this$0, this.this$1.this$0.captureResult);
    }
}
