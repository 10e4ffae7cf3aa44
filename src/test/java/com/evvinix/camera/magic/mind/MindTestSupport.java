/*
 * Shared base of the mind tests. Once per test class, it starts the stub API server and the ad
 * slot server and points the app's settings at them. It saves the old settings first and puts them
 * back afterwards. It also gives subclasses two helpers: a looper wait with a 10 s limit, and a
 * fixed-size layout for views.
 */
package com.evvinix.camera.magic.mind;

import android.view.View;

import com.evvinix.camera.magic.StubServers;
import com.evvinix.camera.magic.TestHost;
import com.evvinix.common.lib.retorfit.RetrofitFactory;
import com.evvinix.stubs.ApiStubServer;
import com.obmevel.android.p1.ad.common.Hosts;
import com.obmevel.slotserver.SlotServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import java.util.function.BooleanSupplier;

/**
 * Base of the mind tests: the API stand-in and the ad slot server up on free ports, where the app's
 * settings point, for the test class; and main-looper helpers.
 */
abstract class MindTestSupport {
    /**
     * Held between the two class hooks so that stopServers can hand later test classes the
     * settings it found.
     */
    private static String[] savedApis;
    private static String savedBaseUrl;

    /** Before the app starts and fetches its ad slots. */
    @BeforeClass
    public static void servers() throws Exception {
        savedApis = Hosts.APIS;
        // May be null when the property was never set, a case stopServers handles separately.
        savedBaseUrl = System.getProperty(RetrofitFactory.BASE_URL_PROPERTY);
        StubServers.startApi();
        // SlotServer.start(0) lets the system pick a free port and returns it, and Hosts.APIS is
        // then narrowed to that one local address.
        Hosts.APIS = new String[]{"http://127.0.0.1:" + SlotServer.start(0)};
    }

    /** Stops both and puts the settings back as they were. */
    @AfterClass
    public static void stopServers() {
        ApiStubServer.stop();
        SlotServer.stop();
        Hosts.APIS = savedApis;
        // The property is cleared rather than set back, because System.setProperty throws on a
        // null value.
        if (savedBaseUrl == null) {
            System.clearProperty(RetrofitFactory.BASE_URL_PROPERTY);
        } else {
            System.setProperty(RetrofitFactory.BASE_URL_PROPERTY, savedBaseUrl);
        }
    }

    /** Runs the main looper (its clock moving with real time) until the condition holds; false after 10 s. */
    static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        // Delegates to TestHost.idleUntil, where 10_000 is the 10 s limit.
        return TestHost.idleUntil(20, 10_000, done);
    }

    /** Lays a view out on a 1080 x 1920 screen. */
    static void layout(View v) {
        // EXACTLY specs force 1080 by 1920 whatever the view's layout params ask for, so rows and
        // children get real bounds.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }
}
