package com.evvinix.camera.magic.wall;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evvinix.common.lib.retorfit.RetrofitFactory;
import com.evvinix.stubs.ApiStubServer;

import java.util.function.BooleanSupplier;

/** Starts the API stand-in and points the app's API setting at it; runs the main looper until a condition holds. */
final class WallTestSupport {
    private WallTestSupport() {
    }

    static int startApi() throws Exception {
        int port = ApiStubServer.start(0);
        System.setProperty(RetrofitFactory.BASE_URL_PROPERTY, "http://127.0.0.1:" + port + "/");
        return port;
    }

    /** A base URL where nothing listens: the stand-in started and stopped again. */
    static void apiDown() throws Exception {
        int port = ApiStubServer.start(0);
        ApiStubServer.stop();
        System.setProperty(RetrofitFactory.BASE_URL_PROPERTY, "http://127.0.0.1:" + port + "/");
    }

    static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        return false;
    }
}
