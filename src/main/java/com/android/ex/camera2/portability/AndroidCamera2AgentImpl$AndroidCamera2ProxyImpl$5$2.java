package com.android.ex.camera2.portability;

import android.media.Image;

public class AndroidCamera2AgentImpl$AndroidCamera2ProxyImpl$5$2 implements Runnable {
    public Image image;
    public AndroidCamera2AgentImpl$AndroidCamera2ProxyImpl$5 this$1;

    @Override // java.lang.Runnable
    public void run() {
        // Waits up to 1000 ms for the frame signal, then hands on the Image with the jpeg argument
        // null.
        this.this$1.val$frameWaiter.block(1000L);
        this.this$1.val$pictureCallback.onPictureTaken(null, this.image, this.this$1.this$0, this.this$1.this$0.captureResult);
    }
}
