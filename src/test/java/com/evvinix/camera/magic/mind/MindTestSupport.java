package com.evvinix.camera.magic.mind;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.evvinix.common.lib.retorfit.RetrofitFactory;
import com.evvinix.stubs.ApiStubServer;
import com.obmevel.android.p1.ad.common.Hosts;
import com.obmevel.android.p1.ad.common.Threads;
import com.obmevel.slotserver.SlotServer;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The stand-ins up where the app's settings point by default, and main-looper helpers. */
final class MindTestSupport {
    private MindTestSupport() {
    }

    /**
     * (Re)starts the API stand-in and the ad slot server on their default ports and points the
     * settings back at them (tests before may have stopped them or moved the settings). Call it in
     * a @BeforeClass, before the app starts and fetches its ad slots.
     */
    static void servers() throws Exception {
        ApiStubServer.start(ApiStubServer.DEFAULT_PORT);
        System.setProperty(RetrofitFactory.BASE_URL_PROPERTY, "http://127.0.0.1:" + ApiStubServer.DEFAULT_PORT + "/");
        SlotServer.start(SlotServer.DEFAULT_PORT);
        Hosts.APIS = new String[]{"http://127.0.0.1:" + SlotServer.DEFAULT_PORT};
    }

    /** Waits for the ad slot list that MyApp asked for at start. */
    static void slotsFetched() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        Threads.NETWORK.post(done::countDown);
        assertTrue(done.await(20, TimeUnit.SECONDS));
    }

    static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return true;
        }
        return false;
    }

    /** Runs the main looper's tasks of the next second. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    /** Lays a view out on a 1080 x 1920 screen. */
    static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }
}
