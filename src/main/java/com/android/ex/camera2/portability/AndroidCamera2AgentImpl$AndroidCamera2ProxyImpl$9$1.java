package com.android.ex.camera2.portability;

import android.media.MediaActionSound;

public class AndroidCamera2AgentImpl$AndroidCamera2ProxyImpl$9$1 implements Runnable {
    public AndroidCamera2AgentImpl$AndroidCamera2ProxyImpl$9 this$1;

    @Override // java.lang.Runnable
    public void run() {
        if (this.this$1.mProxy.shutterSoundEnabled) {
            MediaActionSound sound = this.this$1.mProxy.mediaActionSound;
            if (sound != null) {
                sound.play(MediaActionSound.SHUTTER_CLICK);
            }
        }
        this.this$1.mShutterCallback.onShutter(this.this$1.mProxy);
    }
}
