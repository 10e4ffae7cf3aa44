/*
 * Covers the consent screen that the launcher's SplashActivity starts while the firstUse
 * preference is unset or true. Agreeing must store firstUse false, finish the consent screen and
 * let the splash start MainActivity exactly once. A later run skips consent, shows the splash ad
 * and then MainActivity. The agreement link must open SettingProtocolActivity on the agreement
 * URL. Declining must call System.exit(0), which a temporary SecurityManager intercepts. Messages
 * 700 and 701 sent to the shared HandlerManager handler stand in for the signals the splash reacts
 * to.
 */
package com.evvinix.camera.magic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.evvinix.camera.magic.MainActivity;
import com.evvinix.camera.magic.MyApp;
import com.evvinix.camera.magic.R;
import com.evvinix.camera.magic.StubServers;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;


/** The first run's consent screen, from the launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class ConsentFlowTest {

    @BeforeClass
    public static void servers() throws Exception {
        // Started once for the class, while startProviders runs again before every test.
        StubServers.startAll();
    }

    @Before
    public void providers() throws Exception {
        StubServers.startProviders();
    }

    private Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void agreeingLeadsToMainActivityOnce() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Without stored consent the splash's first start is FirstActivity.
        Intent first = nextStarted();
        assertEquals(FirstActivity.class.getName(), first.getComponent().getClassName());

        FirstActivity consent = Robolectric.buildActivity(FirstActivity.class, first).setup().get();
        // a 700 before consent leaves the splash where it is
        com.evvinix.common.lib.manager.HandlerManager.getInstance().handler.sendEmptyMessage(700);
        ShadowLooper.idleMainLooper();
        // The splash must still be alive after that early message.
        assertFalse(splash.get().isFinishing());

        consent.findViewById(R.id.yes).performClick();
        assertTrue(consent.isFinishing());
        // The preference defaults to true, so reading false proves the tap stored the consent.
        assertFalse(MyApp.instance.sharedPreferences.getBoolean("firstUse", true));
        // Three seconds of looper time let the splash's delayed start of MainActivity run.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);

        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
        // a second 700/701 does not start MainActivity again
        com.evvinix.common.lib.manager.HandlerManager.getInstance().handler.sendEmptyMessage(701);
        ShadowLooper.idleMainLooper();
        // Null proves the later message started nothing more.
        assertNull(nextStarted());
        // Building MainActivity from the started intent also runs its own start-up.
        Robolectric.buildActivity(MainActivity.class, main).setup();
    }

    /** On a run after the first, the splash ad shows in its container, then MainActivity. */
    @Test
    public void laterRunShowsSplashAdThenMain() throws Exception {
        // Marks consent as already given, so the splash takes the later-run path.
        MyApp.instance.sharedPreferences.edit().putBoolean("firstUse", false).apply();
        java.util.concurrent.CountDownLatch fetched = new java.util.concurrent.CountDownLatch(1);
        com.obmevel.android.p1.ad.common.Threads.NETWORK.post(fetched::countDown);
        // Returns once Threads.NETWORK has run the posted countDown, so the splash is built only
        // after that executor has reached this point.
        fetched.await();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // The splash ad must already be in its container while nothing has been started yet.
        assertTrue(splash.splashContainer.getChildCount() > 0);
        assertNull(nextStarted());
        // After 6 s of looper time exactly one start must have happened, MainActivity, and the
        // splash must be finishing.
        ShadowLooper.idleMainLooper(6, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertNull(nextStarted());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void agreementLinkOpensItsPage() {
        FirstActivity consent = Robolectric.buildActivity(FirstActivity.class).setup().get();
        TextView desc = consent.findViewById(R.id.desc);
        Spanned text = (Spanned) desc.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        // Two links are expected. The one that begins earlier in the text is taken as the
        // agreement link, whatever order getSpans returns them in.
        ClickableSpan agreement = text.getSpanStart(links[0]) < text.getSpanStart(links[1]) ? links[0] : links[1];
        agreement.onClick(desc);

        Intent page = nextStarted();
        assertEquals(SettingProtocolActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("用户协议", page.getStringExtra("title"));
        assertEquals(consent.getString(R.string.agreement_url), page.getStringExtra("url"));
        SettingProtocolActivity screen = Robolectric.buildActivity(SettingProtocolActivity.class, page).setup().get();
        // Building the opened screen checks that its WebView loaded the same URL.
        assertEquals(page.getStringExtra("url"), shadowOf(screen.webView).getLastLoadedUrl());
    }

    @Test
    public void decliningEndsTheApp() {
        FirstActivity consent = Robolectric.buildActivity(FirstActivity.class).setup().get();
        SecurityManager before = System.getSecurityManager();
        // An array, so the anonymous SecurityManager can record the exit code; -1 stays if exit is
        // never called.
        final int[] status = {-1};
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                // Throwing keeps the test JVM running after System.exit; the catch below absorbs
                // it.
                throw new SecurityException("exit");
            }
        });
        try {
            consent.findViewById(R.id.no).performClick();
        } catch (SecurityException expected) {
            // System.exit was called
        } finally {
            // Restored in finally so later tests run under the previous manager even if the click
            // fails.
            System.setSecurityManager(before);
        }
        assertEquals(0, status[0]);
        assertTrue(consent.isFinishing());
        // Still true because declining stores no consent, so the next launch shows this screen
        // again.
        assertTrue(MyApp.instance.sharedPreferences.getBoolean("firstUse", true));
    }
}
