package com.android.ex.camera2.portability;

/**
 * Forwards AF move events from the camera side to the caller's callback.
 */
public class AndroidCamera2AgentImpl$AndroidCamera2ProxyImpl$4$1 implements CameraAgent.CameraAFMoveCallback {
    public AndroidCamera2AgentImpl$AndroidCamera2ProxyImpl$4 this$1;

    @Override // com.android.ex.camera2.portability.CameraAgent.CameraAFMoveCallback
    public void onAutoFocusMoving(final boolean start, final CameraAgent.CameraProxy camera) {
        // Re-posts to the caller's handler, so afMoveCallback runs on that handler's thread and
        // not on the thread reporting the move; start and camera are final so the Runnable can
        // capture them.
        this.this$1.val$handler.post(new Runnable() {

            @Override // java.lang.Runnable
            public void run() {
                AndroidCamera2AgentImpl$AndroidCamera2ProxyImpl$4$1.this.this$1.val$afMoveCallback.onAutoFocusMoving(start, camera);
            }
        });
    }
}
