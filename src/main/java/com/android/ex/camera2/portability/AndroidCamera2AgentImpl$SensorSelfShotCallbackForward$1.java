package com.android.ex.camera2.portability;

/**
 * Runnable that passes the enabled flag and type to the self-shot callback, in that order.
 */
public class AndroidCamera2AgentImpl$SensorSelfShotCallbackForward$1 implements Runnable {
    public boolean val$enabled;
    public int val$type;
    public AndroidCamera2AgentImpl.SensorSelfShotCallbackForward val$forward;

    @Override
    public void run() {
        this.val$forward.selfShotCallback.onSensorSelfShot(this.val$enabled, this.val$type);
    }
}
