package com.android.ex.camera2.portability;

public class AndroidCamera2AgentImpl$AndroidCamera2ProxyImpl$13$3 implements Runnable {
    public byte[] jpeg;
    public AndroidCamera2AgentImpl$AndroidCamera2ProxyImpl$13 this$1;

    @Override // java.lang.Runnable
    public void run() {
        // JPEG delivery: bytes are passed and the image argument is null; there is no frame wait
        // before it.
        this.this$1.val$pictureCallback.onPictureTaken(this.jpeg, null, this.this$1.this$0, this.this$1.this$0.captureResult);
    }
}
