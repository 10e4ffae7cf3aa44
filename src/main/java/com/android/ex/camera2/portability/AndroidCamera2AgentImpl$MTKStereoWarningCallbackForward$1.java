package com.android.ex.camera2.portability;

/**
 * Runnable that passes the stored warning state to the stereo warning callback unchanged.
 */
public class AndroidCamera2AgentImpl$MTKStereoWarningCallbackForward$1 implements Runnable {
    public int warningState;
    public AndroidCamera2AgentImpl.MTKStereoWarningCallbackForward forward;

    @Override
    public void run() {
        this.forward.stereoWarningCallback.onStereoWarning(this.warningState);
    }
}
