package com.android.ex.camera2.portability;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.hardware.Camera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

/** The API 1 agent opens a camera, reads its capabilities and applies settings back. */
@RunWith(RobolectricTestRunner.class)
public class CameraAgentTest {

    @Test
    public void opensCameraAndAppliesSettings() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
        CameraAgent agent = CameraAgentFactory.a(RuntimeEnvironment.getApplication(), CameraAgentFactory.CameraApi.API_1);
        assertEquals(2, agent.b().infos.length);

        final CameraAgent.CameraProxy[] opened = new CameraAgent.CameraProxy[1];
        agent.f().b(new CameraAgent$1(agent, 1, null, new CameraAgent.CameraOpenCallback() {
            @Override public void a(int error, String message) { }
            @Override public void b(int cameraId) { }
            @Override public void c(int cameraId, String message) { }
            @Override public void d(CameraAgent.CameraProxy proxy) { opened[0] = proxy; }
            @Override public void e(CameraAgent a, String message) { }
        }));
        CameraAgent.CameraProxy proxy = opened[0];
        assertNotNull(proxy);
        assertEquals(1, proxy.g());
        assertTrue(proxy.i().previewSizes.size() > 0);

        Size wanted = proxy.i().previewSizes.get(proxy.i().previewSizes.size() - 1);
        CameraSettings settings = proxy.k();
        settings.k(wanted);
        settings.k(null);  // keeps the size just set
        settings.i(90);
        assertTrue(proxy.a(settings));
        assertEquals(wanted, proxy.k().e());
        assertEquals(90, proxy.k().jpegQuality);

        proxy.q();
        proxy.p();
        proxy.r();
        agent.a();
        proxy.l();
    }
}
