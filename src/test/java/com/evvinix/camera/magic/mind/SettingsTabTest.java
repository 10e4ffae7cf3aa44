package com.evvinix.camera.magic.mind;

import static com.evvinix.camera.magic.mind.MindTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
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
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Job 8: the settings tab of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTabTest {

    ActivityController<MainActivity> main;
    SettingMainFragment settings;

    @BeforeClass
    public static void servers() throws Exception {
        MindTestSupport.servers();
    }

    @Before
    public void openTab() throws Exception {
        MindTestSupport.slotsFetched();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().selectTab(MainActivity.TAB_SETTINGS);
        settings = (SettingMainFragment) main.get().fragments.get(main.get().tabs.indexOf(MainActivity.TAB_SETTINGS));
        idle();
    }

    Intent click(int row) {
        settings.getView().findViewById(row).performClick();
        idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void rowsOpenTheirScreensAndTheUpdateCheck() {
        Intent agreement = click(R.id.item_user_agreement);
        assertEquals(SettingProtocolActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals("用户协议", agreement.getStringExtra("title"));
        assertEquals(settings.getString(R.string.agreement_url), agreement.getStringExtra("url"));

        Intent privacy = click(R.id.item_privacy_policy);
        assertEquals(SettingProtocolActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals(settings.getString(R.string.privacy_url), privacy.getStringExtra("url"));

        Intent feedback = click(R.id.item_feedback);
        assertEquals(UserFeedbackActivity.class.getName(), feedback.getComponent().getClassName());

        // Robolectric's pid is 0, which Bugly reads as process "0" (there is no /proc/0), so the
        // Bugly.init of MyApp left its upgrade module (Beta) off here: start it for that process.
        Beta.initProcessName = "0";
        Beta.init(RuntimeEnvironment.getApplication(), false);
        click(R.id.item_update_check);
        assertEquals(Beta.strToastCheckingUpgrade, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nativeAdLoadsAndReloadsOnResumeAfterFiveSeconds() {
        assertEquals(1, settings.mNativeContainerView.getChildCount());
        View ad = settings.mNativeContainerView.getChildAt(0);

        main.pause().resume();                 // back within 5 s: the same ad
        idle();
        assertSame(ad, settings.mNativeContainerView.getChildAt(0));

        settings.lastAdTime -= 6000;           // back after more than 5 s: a new one
        main.pause().resume();
        idle();
        assertEquals(1, settings.mNativeContainerView.getChildCount());
        assertNotSame(ad, settings.mNativeContainerView.getChildAt(0));
    }
}
