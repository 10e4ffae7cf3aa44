/*
 * Tests GifRecorder end to end with frames built here. Each frame is a solid RGBA square of
 * GIF_SIZE, converted to NV21 by the native YuvEncodeJni, because that is the form the recorder's
 * capture accepts. The recorder is started, given two frames (red then blue) and stopped with
 * true. A latch then waits for the listener to report the file path or an error. The file is
 * decoded with ImageIO to check the frame count, the size and each frame's colour.
 */
package com.syronix.android.gif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.ImageFormat;

import com.syronix.yuvUtil.YuvEncodeJni;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/** GifRecorder encodes the frames it is given into a GIF file (through the native GIF encoder). */
@RunWith(RobolectricTestRunner.class)
public class GifRecorderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static byte[] frame(int r, int g, int b) {
        int size = GifRecorder.GIF_SIZE;
        // 4 bytes per pixel in R, G, B, A order, with alpha always opaque.
        byte[] rgba = new byte[size * size * 4];
        for (int i = 0; i < size * size; i++) {
            rgba[4 * i] = (byte) r;
            rgba[4 * i + 1] = (byte) g;
            rgba[4 * i + 2] = (byte) b;
            rgba[4 * i + 3] = (byte) 255;
        }
        // The row stride is size * 4 bytes, since the buffer holds one RGBA row after another with
        // no padding.
        return YuvEncodeJni.getInstance().Argb2Yuv(rgba, size, size, size * 4, ImageFormat.NV21);
    }

    @Test
    public void recordsFramesIntoGifFile() throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        final String[] result = new String[1];
        GifRecorder recorder = new GifRecorder(tmp.getRoot().getAbsolutePath());
        recorder.setListener(new OnGifEncodeListener() {
            @Override
            public void onEncodeStart() {
            }

            @Override
            public void onEncodeOver(String path) {
                result[0] = path;
                done.countDown();
            }

            @Override
            public void onEncodeError() {
                // An error also releases the latch, so the failure shows in assertNotNull instead
                // of a 20 s wait.
                done.countDown();
            }
        });
        // Started before any frame is added to capture.
        recorder.start3();
        recorder.capture.addFrame(frame(255, 0, 0));
        recorder.capture.addFrame(frame(0, 0, 255));
        // true asks for the recorded frames to be encoded; the path arrives later through
        // onEncodeOver.
        recorder.stop(true);
        assertTrue(done.await(20, TimeUnit.SECONDS));
        assertNotNull(result[0]);

        File gif = new File(result[0]);
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        try (ImageInputStream in = ImageIO.createImageInputStream(gif)) {
            reader.setInput(in);
            // Passing true makes the reader scan the whole file, so the count is exact: one image
            // per frame added.
            assertEquals(2, reader.getNumImages(true));
            // The thresholds are loose because GIF palettes can shift colours; the low byte is
            // blue and bits 16 to 23 are red, so this checks the second frame is blue.
            int second = reader.read(1).getRGB(10, 10);
            assertTrue(Integer.toHexString(second), (second & 0xff) > 200 && ((second >> 16) & 0xff) < 60);
        }
        // ImageIO.read returns only the first frame, the red one.
        BufferedImage first = ImageIO.read(gif);
        assertEquals(GifRecorder.GIF_SIZE, first.getWidth());
        assertEquals(GifRecorder.GIF_SIZE, first.getHeight());
        int rgb = first.getRGB(10, 10);
        assertTrue(Integer.toHexString(rgb), ((rgb >> 16) & 0xff) > 200 && (rgb & 0xff) < 60);
        recorder.destroy();
    }
}
