package com.android.ex.camera2.portability;

import android.media.MediaActionSound;

public class AndroidCamera2AgentImpl$AndroidCamera2ProxyImpl$13$1 implements Runnable {
    public AndroidCamera2AgentImpl$AndroidCamera2ProxyImpl$13 this$1;

    @Override // java.lang.Runnable
    public void run() {
        if (this.this$1.this$0.shutterSoundEnabled) {
            MediaActionSound sound = this.this$1.this$0.mediaActionSound;
            if (sound != null) {
                sound.play(MediaActionSound.SHUTTER_CLICK);
            }
        }
        // The shutter callback receives the proxy itself, so one receiver can serve several
        // cameras.
        this.this$1.val$shutterCallback.onShutter(this.this$1.this$0);
    }
}
