/*
 * Runs the ad plug-in's AdxApiImpl against a SlotServer that is started once per class, with
 * Hosts.APIS pointed at its port before each test. A test first inits a channel, which fetches a
 * slot config into "media_slot.prefs" under mediaKey + "_" + channel. It then loads a splash,
 * banner, interstitial, full-screen video or native express ad into a screen's container. Results
 * are checked through the container's child count, the event strings of a Recorder listener, and
 * the message codes that HandlerManager hands to a callback added in setUp and removed in
 * tearDown.
 */
package com.obmevel.android.p1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.evvinix.camera.magic.TestHost.drainNetwork;
import static com.evvinix.camera.magic.TestHost.idle;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.FrameLayout;

import com.evvinix.camera.magic.R;
import com.evvinix.camera.magic.listener.SplashAdEventListener;
import com.evvinix.common.lib.base.BaseActivity;
import com.evvinix.common.lib.manager.HandlerManager;
import com.google.gson.Gson;
import com.obmevel.android.api.BannerAd;
import com.obmevel.android.api.InterstitialAd;
import com.obmevel.android.api.OnAdEventListener;
import com.obmevel.android.api.SplashAd;
import com.obmevel.android.p1.ad.common.Hosts;
import com.obmevel.android.p1.ad.model.MediaSlot;
import com.obmevel.slotserver.SlotServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/** The ad plug-in against the slot server stub and the SDK stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AdPluginTest {

    /** Test-only screen on BaseActivity with a container for its ads. */
    public static class Host extends BaseActivity {
        FrameLayout container;

        @Override
        public int getContentLayoutId() {
            // The platform's simple_list_item_1 gives BaseActivity a content layout; the ads go
            // into the container added on top of it.
            return android.R.layout.simple_list_item_1;
        }

        @Override
        public void initView() {
            container = new FrameLayout(this);
            // -1 is MATCH_PARENT, so the container spans the width at a height of 300 px.
            addContentView(container, new FrameLayout.LayoutParams(-1, 300));
        }

        @Override
        public void initData() {
        }
    }

    private static int port;
    private Application app;
    private String mediaKey;
    /**
     * Holds the what code of each message HandlerManager passes to its callbacks during a test, in
     * order.
     */
    private final List<Integer> messages = new ArrayList<>();
    private final HandlerManager.HandlerCallBack recorder = msg -> messages.add(msg.what);

    @BeforeClass
    public static void startServer() throws Exception {
        // Keeps the port that start returns, which setUp writes into Hosts.APIS for each test.
        port = SlotServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        SlotServer.stop();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        mediaKey = app.getString(R.string.adx_media_key);
        drainNetwork();   // the sync MyApp started
        // Clearing the preferences makes sure no test inherits a saved config from an earlier one.
        prefs().edit().clear().commit();
        // Hosts.APIS is reset for each test because initFromSavedConfig points it at a dead port.
        Hosts.APIS = new String[]{"http://127.0.0.1:" + port};
        HandlerManager.getInstance().callBacks.add(recorder);
    }

    @After
    public void tearDown() {
        HandlerManager.getInstance().callBacks.remove(recorder);
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("media_slot.prefs", Context.MODE_PRIVATE);
    }

    private void init(String channel) throws InterruptedException {
        // drainNetwork waits for the config request that init sends before the test reads the
        // preferences.
        AdxApiImpl.getInstance().init(app, mediaKey, channel);
        drainNetwork();
    }

    private static Activity screen(FrameLayout[] container) {
        // A plain Activity with a FrameLayout as its content; the container is handed back through
        // the one-element array because the method returns the Activity.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        container[0] = new FrameLayout(a);
        a.setContentView(container[0]);
        return a;
    }

    /** Inits the "official" channel with the server down, from a saved unexpired config of one CSJ slot. */
    private void initFromSavedConfig(String slotId, String posId) throws Exception {
        // The ServerSocket is closed as soon as its port is read, so nothing listens there and the
        // config fetch fails.
        try (ServerSocket s = new ServerSocket(0)) {
            Hosts.APIS = new String[]{"http://127.0.0.1:" + s.getLocalPort()};
        }
        // Builds a config with one source and one slot that maps slotId to that source's posId,
        // produced now with an expires value of 3600, so it is still unexpired when init reads it.
        String saved = "{\"sources\":[{\"source\":\"csj\",\"appid\":\"5000001\"}],\"slots\":[{\"slotid\":"
                + "\"" + slotId + "\",\"source_slots\":[{\"source\":\"csj\",\"posid\":\"" + posId + "\"}]}],"
                + "\"produce_time\":" + System.currentTimeMillis() + ",\"expires\":3600}";
        // The key matches the one init reads for the "official" channel, the same key
        // slotConfigIsFetchedAndKeptWithItsExpiry parses.
        prefs().edit().putString(mediaKey + "_official", saved).commit();
        init("official");
    }

    /** Loads the camera_splash slot into a new screen's container, with the app's splash listener; the container. */
    private static FrameLayout loadSplash() throws Exception {
        FrameLayout[] container = new FrameLayout[1];
        Activity activity = screen(container);
        SplashAd splash = AdxApiImpl.getInstance().getSplashAd(activity);
        splash.setSlotId("camera_splash");
        splash.setContainerView(container[0]);
        splash.setOnAdEventListener(new SplashAdEventListener(activity, true, null));
        splash.load();
        // One second on the clock gives the load and its render callbacks time to run.
        idle(1_000);
        return container[0];
    }

    /** A Host screen that asks for the full-screen video ad. */
    private static Host loadFullScreenVideo() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.loadFullScreenVideoAd();
        idle(1_000);
        return host;
    }

    @Test
    public void slotConfigIsFetchedAndKeptWithItsExpiry() throws Exception {
        long before = System.currentTimeMillis();
        init("official");
        // The stored string is parsed back with Gson to check the expiry, the production time and
        // the first slot.
        MediaSlot saved = new Gson().fromJson(prefs().getString(mediaKey + "_official", null), MediaSlot.class);
        assertNotNull(saved);
        assertEquals(3600, saved.expires);
        assertTrue(saved.produce_time >= before);
        assertEquals("camera_splash", saved.slots.get(0).slotid);

        // an appkey the server does not know gets a non-zero code: nothing is kept
        AdxApiImpl.getInstance().init(app, "nobody", "official");
        drainNetwork();
        assertFalse(prefs().contains("nobody_official"));
    }

    @Test
    public void savedUnexpiredConfigIsUsedWithTheServerDown() throws Exception {
        initFromSavedConfig("camera_banner_600_150", "945000003");

        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.loadBannerAd(host.container);
        idle(1_000);
        assertEquals(1, host.container.getChildCount());
    }

    @Test
    public void slotWhoseFirstSourceHasNoAdIsServedByTheSecond() throws Exception {
        init("official");   // camera_banner_600_150: gdt "nofill_banner", then csj 945000003
        FrameLayout[] container = new FrameLayout[1];
        BannerAd banner = AdxApiImpl.getInstance().getBannerAd(screen(container));
        List<String> events = new ArrayList<>();
        banner.setSlotId("camera_banner_600_150");
        banner.setContainerView(container[0]);
        banner.setOnAdEventListener(new Recorder(events));
        banner.load(1);
        idle(1_000);
        // The expected list has no toLoad or failed entry for the first source, so the listener
        // only hears about the source that served the ad.
        assertEquals("[toLoad CSJ 945000003, loaded CSJ 945000003, showed CSJ 945000003]", events.toString());
        assertEquals(1, container[0].getChildCount());
    }

    @Test
    public void splashCloseSends700AndFullScreenVideoClose200() throws Exception {
        init("official");
        FrameLayout container = loadSplash();
        assertEquals(1, container.getChildCount());
        assertFalse(messages.contains(700));
        // Six seconds on the clock let the splash countdown run out; the messages must then be
        // exactly one 700.
        idle(6_000);   // the countdown ends
        assertEquals(List.of(700), messages);

        messages.clear();
        loadFullScreenVideo();
        // The full-screen video is shown as a dialog, and dismissing it is what sends 200.
        Dialog video = ShadowDialog.getLatestDialog();
        assertTrue(video.isShowing());
        video.dismiss();
        idle(1_000);
        assertEquals(List.of(200), messages);
    }

    @Test
    public void failingSourcesSend701And201And301() throws Exception {
        init("test");   // every source of these slots has no ad
        loadSplash();
        assertTrue(messages.contains(701));

        messages.clear();
        Host host = loadFullScreenVideo();
        assertTrue(messages.contains(201));
        // A failed full-screen video sends 201 and never the close code 200.
        assertFalse(messages.contains(200));

        messages.clear();
        host.loadNativeExpressAd(host.container);
        idle(1_000);
        assertTrue(messages.contains(301));
        // A native express ad that fails adds nothing to the container.
        assertEquals(0, host.container.getChildCount());
    }

    @Test
    public void csjInterstitialIsReportedShownWhenShownNotWhenRendered() throws Exception {
        initFromSavedConfig("camera_test_detail", "945000005");

        InterstitialAd interstitial = AdxApiImpl.getInstance().getInterstitialAd(screen(new FrameLayout[1]));
        List<String> events = new ArrayList<>();
        interstitial.setSlotId("camera_test_detail");
        interstitial.setOnAdEventListener(new Recorder(events));
        interstitial.load();
        idle(1_000);
        // After load there is no showed event, even though the ad has been loaded; show() adds it.
        assertEquals("[toLoad CSJ 945000005, loaded CSJ 945000005]", events.toString());
        interstitial.show();
        idle(1_000);
        assertEquals("[toLoad CSJ 945000005, loaded CSJ 945000005, showed CSJ 945000005]", events.toString());
    }

    /** Records load and show events as "event SOURCE posId". */
    private static class Recorder implements OnAdEventListener {
        /**
         * The list is shared with the test, which compares its toString against the expected
         * order.
         */
        final List<String> events;

        Recorder(List<String> events) {
            this.events = events;
        }

        /**
         * The methods with empty bodies ignore those events, so they never show up in the recorded
         * list.
         */
        public void setSDKVersion(String src, String version) {
        }

        /**
         * The source names arrive as the plug-in reports them, uppercase in the expected strings,
         * unlike the lowercase source in the saved config.
         */
        public void toLoad(String src, String posId) {
            events.add("toLoad " + src + " " + posId);
        }

        public void onLoadSuccess(String src, String posId, String info) {
            events.add("loaded " + src + " " + posId);
        }

        public void onLoadFail(String src, String posId, String reason) {
            events.add("failed " + src + " " + posId);
        }

        public void onAdVideoCached(String src, String posId) {
        }

        public void onAdShowed(String src, String posId) {
            events.add("showed " + src + " " + posId);
        }

        public void onAdClicked(String src, String posId) {
        }

        public void onAdNoShow(String src, String posId, String reason) {
        }

        public void onClosed() {
        }

        /**
         * An error is recorded by its message only.
         */
        public void onError(Exception e) {
            events.add("error " + e.getMessage());
        }
    }
}
