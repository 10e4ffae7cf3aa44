/*
 * Tests FaceSwapManager through its listener, recording callbacks in arrays that the anonymous
 * classes can write to. init reports initOver before it returns. In the first test, a model and a
 * people picture with a face produce a result, which the test waits for with a latch. In the
 * second test, failures for a flat picture arrive before the setter returns, so no wait is needed.
 * tearDown releases the FaceSwapper singleton so each test starts its own native session.
 */
package com.syronix.android.faceswap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * FaceSwapManager finds a face in each picture and puts the people's face onto the model. The
 * pixels of the result are checked under native graphics only: legacy bitmaps made through a
 * Matrix hold no pixels and a legacy Canvas draws none. (The class takes the project's graphics
 * mode rather than its own, because a native library loads into one Robolectric sandbox only.)
 */
@RunWith(RobolectricTestRunner.class)
public class FaceSwapManagerTest {

    /** A picture of one colour with a white band, so it is not flat. */
    private static Bitmap picture(int color) {
        // 300 x 300 in one colour, with the top 20 rows white.
        Bitmap b = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        for (int y = 0; y < 20; y++) {
            for (int x = 0; x < 300; x++) {
                b.setPixel(x, y, Color.WHITE);
            }
        }
        return b;
    }

    @After
    public void tearDown() {
        // Released after every test, so the next init does not find the previous test's state.
        FaceSwapper.getInstance().release();
    }

    @Test
    public void swapsPeopleFaceOntoModel() throws Exception {
        // Both callbacks count down, so the await ends on success or failure alike.
        final CountDownLatch done = new CountDownLatch(1);
        final Bitmap[] result = new Bitmap[1];
        // -1 means no failure was reported; any code from onSwapFail replaces it.
        final int[] error = {-1};
        final boolean[] initOver = {false};
        FaceSwapManager manager = new FaceSwapManager(new FaceSwapManager.SwapListener() {
            @Override
            public void initOver() {
                initOver[0] = true;
            }

            @Override
            public void onSwapStart() {
            }

            @Override
            public void onSwapFail(int errorCode) {
                error[0] = errorCode;
                done.countDown();
            }

            @Override
            public void onSwapOver(Bitmap bmp) {
                result[0] = bmp;
                done.countDown();
            }
        });
        manager.init(RuntimeEnvironment.getApplication());
        // initOver is set during init itself, so it can be checked right away.
        assertTrue(initOver[0]);

        manager.setModel(picture(Color.RED));
        manager.setPeople(picture(Color.BLUE));
        // Returns false if neither callback fires within 20 s, which fails the test rather than
        // blocking it.
        assertTrue(done.await(20, TimeUnit.SECONDS));
        assertEquals(-1, error[0]);
        assertNotNull(result[0]);
        assertEquals(300, result[0].getWidth());
        // Under legacy graphics only the size can be checked, because the pixels are not real.
        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) != GraphicsMode.Mode.NATIVE) {
            return;
        }
        // the face centre comes from the people picture, the corner stays the model's
        int centre = result[0].getPixel(150, 150);
        // The hex form of the pixel is the failure message. A strong blue with little red can only
        // have come from the blue people picture.
        assertTrue(Integer.toHexString(centre), Color.blue(centre) > 200 && Color.red(centre) < 60);
        // The bottom-right corner stays exactly the model's red, so the swap touched only the face
        // region.
        assertEquals(Color.RED, result[0].getPixel(299, 299));
    }

    @Test
    public void flatPictureHasNoFace() {
        final int[] error = {-1};
        FaceSwapManager manager = new FaceSwapManager(new FaceSwapManager.SwapListener() {
            @Override
            public void initOver() {
            }

            @Override
            public void onSwapStart() {
            }

            @Override
            public void onSwapFail(int errorCode) {
                error[0] = errorCode;
            }

            @Override
            public void onSwapOver(Bitmap bmp) {
            }
        });
        manager.init(RuntimeEnvironment.getApplication());
        Bitmap flat = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        flat.eraseColor(Color.GRAY);
        manager.setPeople(flat);
        // The failure is reported before setPeople returns; 4 is the code both faceless cases
        // give.
        assertEquals(4, error[0]);

        // a model picture without a face fails the same way once a people face is known
        error[0] = -1;
        // A real people face is set first, so the later failure can come only from the model
        // picture.
        manager.setPeople(picture(Color.BLUE));
        manager.setModel(flat);
        assertEquals(4, error[0]);
    }
}
