/*
 * Robolectric tests of StickerActivity against the API stub server, with the GL side driven by
 * calling onDrawFrame and the effect methods directly. start() grants permissions, starts the
 * stub, builds the activity with faceId "sticker" and waits until a template has been fetched, so
 * every test begins with templatePath set. The tests then cover capture, the ad unlock and
 * sharing; the engines loading templates; and a template that is already unlocked. The
 * HandlerManager handler and the DataCacheManager unlock map are process-wide singletons, so a
 * test that changes them must undo the change.
 */
package com.evvinix.scamera.magicui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.evvinix.camera.magic.TestHost.idle;
import static com.evvinix.camera.magic.TestHost.idleUntil;
import static com.evvinix.camera.magic.TestHost.touch;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import com.evvinix.camera.magic.StubServers;
import com.evvinix.common.lib.manager.DataCacheManager;
import com.evvinix.common.lib.manager.HandlerManager;
import com.evvinix.common.lib.retorfit.RetrofitFactory;
import com.evvinix.scamera.R;
import com.evvinix.scamera.magicui.animal.AniFaceActivity;
import com.evvinix.scamera.magicui.sticker.StickerActivity;
import com.evvinix.scamera.view.CaptureLayout;
import com.evvinix.stubs.ApiStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Collections;

/** The sticker camera with templates from the API stand-in; GL frames are driven by hand. */
@RunWith(RobolectricTestRunner.class)
public class StickerCameraTest {

    /**
     * Kept so stop() can take the activity through pause, stop and destroy in lifecycle order.
     */
    private ActivityController<StickerActivity> controller;
    private StickerActivity activity;

    @Before
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the activity is built, so any check made during setup finds these
        // permissions already held.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Started before the activity exists, because setup begins fetching templates from the API
        // at once.
        StubServers.startApi();
        Intent intent = new Intent(app, StickerActivity.class).putExtra("title", "贴纸相机").putExtra("faceId", "sticker");
        controller = Robolectric.buildActivity(StickerActivity.class, intent).setup();
        activity = controller.get();
        // setup() returns before the template download and unzip finish; idleUntil runs the looper
        // until templatePath is set, and the assert fails the test if it never is.
        assertTrue(idleUntil(() -> activity.templatePath != null));
    }

    @After
    public void stop() {
        controller.pause().stop().destroy();
        // The stub is stopped and the base URL property cleared, so the next test starts from the
        // default address rather than this stub's.
        ApiStubServer.stop();
        System.clearProperty(RetrofitFactory.BASE_URL_PROPERTY);
    }

    /** Holds the capture button 15 s: the frame saved at the press becomes the result. */
    private void capture() {
        CaptureLayout capture = activity.captureLayout;
        touch(capture.captureButton, MotionEvent.ACTION_DOWN);
        // Stands in for one frame from the GL thread; without a drawn frame there is nothing to
        // save at the press.
        activity.onDrawFrame(null);   // the GL thread's next frame
        idle(0);
        // The clock is now 1 s short of the 15 s hold, so the button must still be recording.
        idle(CaptureLayout.LONG_PRESS_MS + 14_000);
        assertEquals(CaptureLayout.STATE_RECORDING, capture.state);
        // The last second reaches the limit, and the button returns to idle by itself while it is
        // still held; the ACTION_UP that follows only ends the touch.
        idle(1_000);
        assertEquals(CaptureLayout.STATE_IDLE, capture.state);
        touch(capture.captureButton, MotionEvent.ACTION_UP);
        idle(0);
    }

    @Test
    public void templateAppliedCaptureUnlockedByTheAdAndShared() {
        // the first template of faceId is selected, downloaded and unzipped for the sticker engine
        assertEquals(2, activity.tempImageAdapter.getItemCount());
        // Position 0 means the first template is the one that was selected.
        assertEquals(0, activity.tempImageAdapter.selectedPosition);
        // preview.png exists only if the zip was downloaded and unpacked into templatePath.
        assertTrue(new File(activity.templatePath, "preview.png").exists());

        capture();
        assertNotNull(activity.localPath);
        // Even after a long hold, the result is a JPEG still, not a video.
        assertTrue(activity.localPath.endsWith(".jpg") && new File(activity.localPath).exists());
        assertEquals(View.VISIBLE, activity.resultView.getVisibility());
        assertEquals(View.GONE, activity.captureLayout.getVisibility());

        // sticker-1 is paid: only the full-screen video ad's 200 opens the save layout
        activity.unlockText.performClick();
        // A click alone leaves the save layout closed; it waits for the ad result.
        idle(1_000);
        assertEquals(View.GONE, activity.saveLayout.getVisibility());
        // Codes go through HandlerManager's shared handler, the same channel the ad plug-in uses
        // to report a video failure (201) or a closed video (200).
        HandlerManager.getInstance().handler.sendEmptyMessage(201);
        idle(0);
        assertEquals(View.GONE, activity.saveLayout.getVisibility());
        HandlerManager.getInstance().handler.sendEmptyMessage(200);
        idle(0);
        assertEquals(View.VISIBLE, activity.saveLayout.getVisibility());
        assertEquals(View.GONE, activity.resultView.getVisibility());

        // share: the system chooser with the photo
        ResolveInfo chooser = new ResolveInfo();
        chooser.activityInfo = new ActivityInfo();
        chooser.activityInfo.packageName = "android";
        chooser.activityInfo.name = "ChooserActivity";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_CHOOSER), chooser);
        activity.findViewById(R.id.btnShare).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        // The chooser wraps the real SEND intent in EXTRA_INTENT, and the photo's Uri is carried
        // there as EXTRA_STREAM.
        Intent send = started.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull(stream);
    }

    /** What the GL thread does with the chosen template: the engine loads its config and sticker images. */
    @Test
    public void templatesLoadIntoTheStickerAndAnimalFaceEngines() throws Exception {
        // Called directly on the test thread; the test expects setStickerPath to return 0 for a
        // downloaded template.
        activity.createEffect();
        assertEquals(0, activity.stickerManager.setStickerPath(activity.templatePath));
        activity.releaseEffect();

        // A second screen with its own faceId fetches its own template from the same stub.
        Intent intent = new Intent(activity, AniFaceActivity.class).putExtra("title", "萌宠脸").putExtra("faceId", "ani_face");
        ActivityController<AniFaceActivity> aniController = Robolectric.buildActivity(AniFaceActivity.class, intent).setup();
        AniFaceActivity aniFace = aniController.get();
        assertTrue(idleUntil(() -> aniFace.templatePath != null));
        aniFace.createEffect();
        assertEquals(0, aniFace.aniFaceManager.setAniFacePath(aniFace.templatePath));
        aniFace.releaseEffect();
        // Torn down here, because stop() only handles the sticker controller.
        aniController.pause().stop().destroy();
    }

    @Test
    public void unlockedTemplateNeedsNoAd() {
        // The map is keyed by faceId and lists the unlocked template ids; the finally block
        // removes the entry so the singleton does not carry it into other tests.
        DataCacheManager.getInstance().unlockedMap.put("sticker", Collections.singletonList("sticker-1"));
        try {
            capture();
            activity.unlockText.performClick();
            // No idle is needed: for an unlocked template, the save layout opens during the click
            // itself.
            assertEquals(View.VISIBLE, activity.saveLayout.getVisibility());
        } finally {
            DataCacheManager.getInstance().unlockedMap.remove("sticker");
        }
    }
}
