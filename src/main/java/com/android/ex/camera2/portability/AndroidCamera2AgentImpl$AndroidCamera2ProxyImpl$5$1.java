package com.android.ex.camera2.portability;

import com.android.ex.camera2.portability.debug.Log;

public class AndroidCamera2AgentImpl$AndroidCamera2ProxyImpl$5$1 implements Runnable {
    public AndroidCamera2AgentImpl$AndroidCamera2ProxyImpl$5 this$1;

    @Override // java.lang.Runnable
    public void run() {
        // Sound needs both flag shutterSoundEnabled and a non-null MediaActionSound; a failure inside
        // play is caught so the shutter callback below still runs.
        if (this.this$1.this$0.shutterSoundEnabled && this.this$1.this$0.mediaActionSound != null) {
            try {
                Log.d(AndroidCamera2AgentImpl.TAG, "AppFw takePicture onCaptureStarted, MediaActionSound play");
                this.this$1.this$0.mediaActionSound.play(0);
                Log.d(AndroidCamera2AgentImpl.TAG, "AppFw takePicture onCaptureStarted, MediaActionSound play end");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs whether or not the sound played or threw.
        this.this$1.val$shutterCallback.onShutter(this.this$1.this$0);
    }
}
