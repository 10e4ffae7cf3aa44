package com.android.ex.camera2.portability;

public class AndroidCamera2AgentImpl$AndroidCamera2ProxyImpl$9$2 implements Runnable {
    public AndroidCamera2AgentImpl$AndroidCamera2ProxyImpl$9 this$1;

    @Override // java.lang.Runnable
    public void run() {
        // Unlike the matching tasks in the other listeners, this one does not wait on a frame
        // signal before delivering.
        this.this$1.mPictureCallback.onPictureTaken(null, this.this$1.mProxy.this$0.lastImage, this.this$1.mProxy, this.this$1.mProxy.captureResult);
    }
}
