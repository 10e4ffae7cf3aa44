package com.android.ex.camera2.portability;

/**
 * Delivers the value captured in val$value when the task is built, so a later change at the source
 * does not affect this delivery.
 */
public class AndroidCamera2AgentImpl$AiSceneCallbackForward$1 implements Runnable {
    public AndroidCamera2AgentImpl.AiSceneCallbackForward this$1;
    public int val$value;

    @Override // java.lang.Runnable
    public void run() {
        this.this$1.callback.onAiScene(this.val$value);
    }
}
