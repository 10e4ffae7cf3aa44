package com.android.ex.camera2.portability;

public class AndroidCamera2AgentImpl$AndroidCamera2ProxyImpl$5$3 implements Runnable {
    public byte[] jpeg;
    public AndroidCamera2AgentImpl$AndroidCamera2ProxyImpl$5 this$1;

    @Override // java.lang.Runnable
    public void run() {
        // Unlike the other JPEG task of this listener, this one does not wait on the frame signal.
        this.this$1.val$pictureCallback.onPictureTaken(this.jpeg, null, this.this$1.this$0, this.this$1.this$0.captureResult);
    }
}
