package com.android.ex.camera2.portability;

public class AndroidCamera2AgentImpl$AndroidCamera2ProxyImpl$9$3 implements Runnable {
    public byte[] jpeg;
    public AndroidCamera2AgentImpl$AndroidCamera2ProxyImpl$9 this$1;

    @Override // java.lang.Runnable
    public void run() {
        // JPEG delivery: bytes passed, image argument null.
        this.this$1.mPictureCallback.onPictureTaken(this.jpeg, null, this.this$1.mProxy, this.this$1.mProxy.captureResult);
    }
}
