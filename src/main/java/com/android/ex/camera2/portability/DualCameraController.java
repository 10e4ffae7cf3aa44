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
        Log.i(TAG, "wati DualCameraTakePicture cameraID = " + id);
        // The count is lowered after each pair, so the first call of every pair blocks and the
        // second call opens the latch, which is closed again when the next pair starts.
        final boolean first;
        synchronized (this) {
            cameraCount++;
            first = cameraCount < 2;
            if (first) {
                pictureLatch.close();
            } else {
                cameraCount = 0;
                pictureLatch.open();
            }
        }
        // The first camera waits up to one second for the second one.
        if (first && !pictureLatch.block(1000)) {
            synchronized (this) {
                if (cameraCount == 1) {
                    cameraCount = 0;
                }
            }
        }
        Log.i(TAG, "notify DualCameraTakePicture cameraID = " + id);
    }

}
