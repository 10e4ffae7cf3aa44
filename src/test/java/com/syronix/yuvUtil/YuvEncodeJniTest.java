package com.syronix.yuvUtil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The native stand-in library loads under Robolectric and converts real pixels. */
@RunWith(RobolectricTestRunner.class)
public class YuvEncodeJniTest {
    private static final int NV21 = 17;

    /** 4 x 2 RGBA: left half red, right half blue. */
    private static byte[] redBlue() {
        byte[] rgba = new byte[4 * 2 * 4];
        for (int y = 0; y < 2; y++) {
            for (int x = 0; x < 4; x++) {
                int i = (y * 4 + x) * 4;
                rgba[i] = (byte) (x < 2 ? 255 : 0);
                rgba[i + 2] = (byte) (x < 2 ? 0 : 255);
                rgba[i + 3] = (byte) 255;
            }
        }
        return rgba;
    }

    private static void assertPixel(byte[] rgba, int width, int x, int y, int r, int g, int b) {
        int i = (y * width + x) * 4;
        assertEquals("R at " + x + "," + y, r, rgba[i] & 0xff, 3);
        assertEquals("G at " + x + "," + y, g, rgba[i + 1] & 0xff, 3);
        assertEquals("B at " + x + "," + y, b, rgba[i + 2] & 0xff, 3);
    }

    @Test
    public void rgbaToNv21AndBackTurned() {
        YuvEncodeJni jni = YuvEncodeJni.getInstance();
        byte[] nv21 = jni.Argb2Yuv(redBlue(), 4, 2, 16, NV21);
        assertEquals(4 * 2 + 2 * 2, nv21.length);
        // BT.601 video range: red Y 82, blue Y 41; chroma V,U pairs per 2 x 2 block
        assertEquals(82, nv21[0] & 0xff);
        assertEquals(41, nv21[3] & 0xff);
        assertArrayEquals(new byte[]{(byte) 240, 90, 110, (byte) 240}, new byte[]{nv21[8], nv21[9], nv21[10], nv21[11]});

        // turned 90 degrees clockwise: 2 wide, 4 high, red on top
        byte[] rgba = jni.Yuv2Rgb(nv21, NV21, 4, 2, 90);
        assertEquals(2 * 4 * 4, rgba.length);
        assertPixel(rgba, 2, 0, 0, 255, 0, 0);
        assertPixel(rgba, 2, 1, 1, 255, 0, 0);
        assertPixel(rgba, 2, 0, 3, 0, 0, 255);
    }

    @Test
    public void rotateYuvTakesFormatWidthHeight() {
        YuvEncodeJni jni = YuvEncodeJni.getInstance();
        byte[] nv21 = jni.Argb2Yuv(redBlue(), 4, 2, 16, NV21);
        // 270 clockwise, mirrored first: the mirrored red half (right) ends at the top
        byte[] turned = jni.RotateYuv(nv21, NV21, 4, 2, 270, true, false);
        byte[] rgba = jni.Yuv2Rgb(turned, NV21, 2, 4, 0);
        assertPixel(rgba, 2, 0, 0, 255, 0, 0);
        assertPixel(rgba, 2, 1, 3, 0, 0, 255);
    }
}
