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
    private static String[] savedApis;
    private static String savedBaseUrl;

    private MindTestSupport() {
    }

    /**
     * Starts the API stand-in and the ad slot server on free ports and points the app's settings
     * at them. Call it in a @BeforeClass, before the app starts and fetches its ad slots.
     */
    static void servers() throws Exception {
        savedApis = Hosts.APIS;
        savedBaseUrl = System.getProperty(RetrofitFactory.BASE_URL_PROPERTY);
        int api = ApiStubServer.start(0);
        System.setProperty(RetrofitFactory.BASE_URL_PROPERTY, "http://127.0.0.1:" + api + "/");
        Hosts.APIS = new String[]{"http://127.0.0.1:" + SlotServer.start(0)};
    }

    /** Stops both and puts the settings back as they were. Call it in an @AfterClass. */
    static void stopServers() {
        ApiStubServer.stop();
        SlotServer.stop();
        Hosts.APIS = savedApis;
        if (savedBaseUrl == null) {
            System.clearProperty(RetrofitFactory.BASE_URL_PROPERTY);
        } else {
            System.setProperty(RetrofitFactory.BASE_URL_PROPERTY, savedBaseUrl);
        }
    }

    /** Waits for the ad slot list that MyApp asked for at start. */
    static void slotsFetched() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        Threads.NETWORK.post(done::countDown);
        assertTrue(done.await(20, TimeUnit.SECONDS));
    }

    /** Runs the main looper (its clock moving with real time) until the condition holds; false after 10 s. */
    static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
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
