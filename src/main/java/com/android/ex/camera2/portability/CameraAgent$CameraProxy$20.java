package com.android.ex.camera2.portability;

/**
 * The job that sets the JPEG orientation of a camera, posted on its dispatch thread.
 */
public class CameraAgent$CameraProxy$20 implements Runnable {
    public final CameraAgent.CameraProxy proxy;
    public final int rotation;

    public CameraAgent$CameraProxy$20(CameraAgent.CameraProxy proxy, int rotation) {
        this.proxy = proxy;
        this.rotation = rotation;
    }

    @Override
    public void run() {
        proxy.setJpegOrientation(rotation);
    }
}
