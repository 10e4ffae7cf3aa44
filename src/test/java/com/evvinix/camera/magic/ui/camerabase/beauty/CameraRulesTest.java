/*
 * Checks two rules without starting any screen. The first is how CameraEngine turns a device
 * orientation into a display rotation for each camera facing, using cameras registered with
 * ShadowCamera. The second is which face types SelectFaceIdListView keeps from the list it is
 * given.
 */
package com.evvinix.camera.magic.ui.camerabase.beauty;

import static org.junit.Assert.assertEquals;

import android.hardware.Camera;
import android.view.OrientationEventListener;

import androidx.recyclerview.widget.RecyclerView;

import com.evvinix.camera.magic.ui.camerabase.CameraEngine;
import com.evvinix.common.lib.bean.FaceBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CameraRulesTest {

    @Test
    public void displayRotationFollowsTheSensorAndFacing() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        // The ids 0 and 1 equal the back and front facing constants, so setting engine.cameraId to
        // a facing constant below picks the matching registered camera.
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(1, front);

        CameraEngine engine = new CameraEngine(RuntimeEnvironment.getApplication());
        engine.cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // For the front camera with sensor 270, the expected values fit (270 - device) mod 360:
        // device 90 gives 180 and device 0 gives 270.
        assertEquals(180, engine.getDisplayRotation(90));
        assertEquals(270, engine.getDisplayRotation(0));
        // ORIENTATION_UNKNOWN (-1) is expected to give 0 instead of being used in the arithmetic.
        assertEquals(0, engine.getDisplayRotation(OrientationEventListener.ORIENTATION_UNKNOWN));
        engine.cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
        // For the back camera with sensor 90, the expected values fit (90 + device) mod 360: 90
        // gives 180, and 270 gives 360, which wraps to 0.
        assertEquals(180, engine.getDisplayRotation(90));
        assertEquals(0, engine.getDisplayRotation(270));
    }

    @Test
    public void faceListLeavesOutTheCameraTypes() {
        RecyclerView recyclerView = new RecyclerView(RuntimeEnvironment.getApplication());
        // The click listener does nothing, because only the filtering of the list is checked.
        SelectFaceIdListView view = new SelectFaceIdListView(recyclerView, (adapter, v, position) -> { });
        List<FaceBean> faces = new ArrayList<>();
        for (int type = 1; type <= 9; type++) {
            FaceBean face = new FaceBean();
            face.type = type;
            faces.add(face);
        }
        view.setFaceList(faces);
        // Types 1 to 9 go in, and 6 remain, so types 7, 8 and 9 are the ones left out.
        assertEquals(6, view.imageAdapter.getData().size());
        for (FaceBean face : view.imageAdapter.getData()) {
            assertEquals(true, face.type < 7);
        }
    }
}
