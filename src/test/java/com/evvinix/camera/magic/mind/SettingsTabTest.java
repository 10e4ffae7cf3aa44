/*
 * Opens MainActivity on the settings tab after draining the network work left from start, then
 * drives SettingMainFragment. click taps a row, runs the looper for a second and returns the next
 * activity started on the application, or null. The agreement and privacy rows must open
 * SettingProtocolActivity with their string-resource URLs, and the feedback row must open
 * UserFeedbackActivity. The update row must make Beta show its checking toast once Beta is
 * started. The native ad view must be kept on a quick resume and replaced once lastAdTime is more
 * than 5 s old.
 */
package com.evvinix.camera.magic.mind;

import static com.evvinix.camera.magic.TestHost.drainNetwork;
import static com.evvinix.camera.magic.TestHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.evvinix.camera.magic.MainActivity;
import com.evvinix.camera.magic.R;
import com.evvinix.camera.magic.ui.SettingProtocolActivity;
import com.evvinix.camera.magic.ui.UserFeedbackActivity;
import com.evvinix.camera.magic.ui.fragment.SettingMainFragment;
import com.tencent.bugly.beta.Beta;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The settings tab of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTabTest extends MindTestSupport {

    /**
     * The controller is kept, not just the activity, so the ad test can drive pause and resume.
     */
    ActivityController<MainActivity> main;
    SettingMainFragment settings;

    @Before
    public void openTab() throws Exception {
        drainNetwork();   // the ad slot list that MyApp asked for at start
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().onItemClick(MainActivity.TAB_SETTINGS);
        // The fragment field is read after the tab switch; the second of idle then lets its ad
        // request finish before each test.
        settings = main.get().settingMainFragment;
        idle(1_000);
    }

    Intent click(int row) {
        settings.getView().findViewById(row).performClick();
        idle(1_000);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void rowsOpenTheirScreensAndTheUpdateCheck() throws Exception {
        Intent agreement = click(R.id.item_user_agreement);
        assertEquals(SettingProtocolActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals("用户协议", agreement.getStringExtra("title"));
        // The URL must match the fragment's own string resource, so a changed resource still
        // passes.
        assertEquals(settings.getString(R.string.agreement_url), agreement.getStringExtra("url"));

        Intent privacy = click(R.id.item_privacy_policy);
        assertEquals(SettingProtocolActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals(settings.getString(R.string.privacy_url), privacy.getStringExtra("url"));

        Intent feedback = click(R.id.item_feedback);
        assertEquals(UserFeedbackActivity.class.getName(), feedback.getComponent().getClassName());

        // Robolectric's pid is 0, which Bugly reads as process "0" (there is no /proc/0), so the
        // Bugly.init of MyApp left its upgrade module (Beta) off here: start it for that process.
        Beta.initDelay = 0;
        // Together with initDelay = 0, these settings let Beta start at once in this process.
        Beta.initProcessName = "0";
        Beta.init(RuntimeEnvironment.getApplication(), false);
        // Beta answers a check once it has loaded its strategy (on its own thread): tap until then
        boolean checked = false;
        // Up to 20 taps, each followed by a 250 ms sleep, because Beta's strategy loads on its own
        // thread and taps before that show no toast.
        for (int i = 0; i < 20 && !checked; i++) {
            click(R.id.item_update_check);
            checked = ShadowToast.showedToast(Beta.strToastCheckingUpgrade);   // Beta's own toast
            Thread.sleep(250);
        }
        // Fails if no tap ever produced Beta's toast.
        assertTrue(checked);
    }

    @Test
    public void nativeAdLoadsAndReloadsOnResumeAfterFiveSeconds() {
        // Setup must have placed exactly one native ad view in the container.
        assertEquals(1, settings.mNativeContainerView.getChildCount());
        View ad = settings.mNativeContainerView.getChildAt(0);

        main.pause().resume();                 // back within 5 s: the same ad
        idle(1_000);
        // assertSame proves the resume reused the view instead of loading a new one.
        assertSame(ad, settings.mNativeContainerView.getChildAt(0));

        settings.lastAdTime -= 6000;           // back after more than 5 s: a new one
        main.pause().resume();
        idle(1_000);
        // The count stays at 1, so the new ad replaced the old view instead of being added beside
        // it.
        assertEquals(1, settings.mNativeContainerView.getChildCount());
        assertNotSame(ad, settings.mNativeContainerView.getChildAt(0));
    }
}
