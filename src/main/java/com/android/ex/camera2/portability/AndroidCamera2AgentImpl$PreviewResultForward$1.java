package com.android.ex.camera2.portability;

import android.hardware.camera2.TotalCaptureResult;

/**
 * Runnable that hands one complete capture result to the preview result callback.
 */
public class AndroidCamera2AgentImpl$PreviewResultForward$1 implements Runnable {
    public TotalCaptureResult val$result;
    public AndroidCamera2AgentImpl.PreviewResultForward val$forward;

    @Override
    public void run() {
        this.val$forward.previewResultCallback.onPreviewResult(this.val$result);
    }
}
