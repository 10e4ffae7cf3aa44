package com.android.ex.camera2.portability;

import android.os.ConditionVariable;

import com.android.ex.camera2.portability.debug.Log;

public class DualCameraController {

    public static final Log.Tag TAG = new Log.Tag("DualCameraController");
    public int cameraCount ;
    public ConditionVariable pictureLatch = new ConditionVariable();

    public static DualCameraController instance;

    public static DualCameraController getInstance() {
        if (instance == null) {
            instance = new DualCameraController();
        }

        return instance;
    }

    public void onCameraTakePicture(int id) {
        Log.g(TAG, "wati DualCameraTakePicture cameraID = " + id);
        // The count is never lowered, so only the first call on this instance can block. Every
        // later call opens the latch, which stays open until closed.
        cameraCount++;
        // The first camera waits up to one second for the second one.
        if (cameraCount < 2) {
            pictureLatch.block(1000);
        } else {
            pictureLatch.open();
        }
        Log.g(TAG, "notify DualCameraTakePicture cameraID = " + id);
    }

}
