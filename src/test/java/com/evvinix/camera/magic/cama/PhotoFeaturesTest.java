/*
 * Robolectric tests with native graphics that start the photo feature screens with real intents.
 * They cover the picker hand-off from PictureActivity and the ID-photo unlock and save. They also
 * cover the age label, face-swap locking, background resizing, the leave dialog and work dropped
 * on destroy. Photos come from CamaTestSupport.galleryPhoto. Asynchronous results are awaited with
 * TestHost.idleUntil, and network features use a local stub API server started and stopped inside
 * each test.
 */
package com.evvinix.camera.magic.cama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evvinix.camera.magic.R;
import com.evvinix.camera.magic.StubServers;
import com.evvinix.camera.magic.TestHost;
import com.evvinix.camera.magic.ui.camerabase.PictureActivity;
import com.evvinix.camera.magic.ui.combine.AgeGuessActivity;
import com.evvinix.camera.magic.ui.combine.CombineActivity;
import com.evvinix.camera.magic.ui.combine.IDPhotoActivity;
import com.evvinix.camera.magic.ui.combine.SwapFaceActivity;
import com.evvinix.camera.magic.ui.combine.viewmodel.CombineViewModel;
import com.evvinix.common.lib.listener.FullScreenVideoAdEventListener;
import com.evvinix.common.lib.manager.DataCacheManager;
import com.evvinix.common.lib.utils.SPUtil;
import com.evvinix.stubs.ApiStubServer;
import com.lcw.library.imagepicker.activity.ImagePickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/** The photo features, from PictureActivity's picker to each feature screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoFeaturesTest {

    /**
     * Expected here: the picker's crop keeps the shorter edge, so a 120 x 200 photo comes back 120
     * x 120.
     */
    @Test
    public void pickedAndCroppedPhotoOpensTheFeatureOfEachType() throws Exception {
        File photo = CamaTestSupport.galleryPhoto("portrait.png", 120, 200);
        // The insertion order is kept, so type 3 runs first and drives the picker, and the other
        // types reuse its result intent.
        Map<Integer, Class<?>> features = new LinkedHashMap<>();
        features.put(3, IDPhotoActivity.class);
        features.put(8, CombineActivity.class);
        features.put(5, AgeGuessActivity.class);
        features.put(2, SwapFaceActivity.class);
        Intent picked = null;
        for (Map.Entry<Integer, Class<?>> feature : features.entrySet()) {
            Intent start = new Intent(RuntimeEnvironment.getApplication(), PictureActivity.class)
                    .putExtra("type", feature.getKey()).putExtra("faceId", "face").putExtra("title", "T");
            // setup runs create, start and resume; the screen opens the image picker for a result
            // at once.
            PictureActivity screen = Robolectric.buildActivity(PictureActivity.class, start).setup().get();
            ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
            assertEquals(ImagePickerActivity.class.getName(), pick.intent.getComponent().getClassName());
            // The picker is driven only once; later iterations deliver the same result.
            if (picked == null) {
                // the picker lists the gallery photo; a tap hands it back cropped to a square
                ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, pick.intent).setup().get();
                RecyclerView grid = picker.fragment.recyclerView;
                assertEquals(photo.getPath(), picker.fragment.mediaPaths.get(0));
                grid.findViewHolderForAdapterPosition(0).itemView.performClick();
                assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
                picked = shadowOf(picker).getResultIntent();
                String cropped = picked.getStringArrayListExtra("selectItems").get(0);
                Bitmap square = BitmapFactory.decodeFile(cropped);
                // 120 is the smaller of 120 and 200, so the square keeps the full width.
                assertEquals(120, square.getWidth());
                assertEquals(120, square.getHeight());
            }
            // Delivers the picker's result to PictureActivity, which should then open the feature
            // screen for its type.
            shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, picked);
            Intent opened = shadowOf(screen).getNextStartedActivity();
            assertEquals(feature.getValue().getName(), opened.getComponent().getClassName());
            // The feature gets the cropped path as url, fileType 1, and the same type extra it was
            // started with.
            assertEquals(picked.getStringArrayListExtra("selectItems").get(0), opened.getStringExtra("url"));
            assertEquals(1, opened.getIntExtra("fileType", 0));
            assertEquals(feature.getKey().intValue(), opened.getIntExtra("type", 0));
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void idPhotoColourIsSavedOnlyAfterTheVideoUnlock() throws Exception {
        File photo = CamaTestSupport.galleryPhoto("id.png", 90, 120);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), IDPhotoActivity.class)
                .putExtra("url", photo.getPath()).putExtra("faceId", "ID_photo").putExtra("title", "证件照");
        IDPhotoActivity screen = Robolectric.buildActivity(IDPhotoActivity.class, start).setup().get();
        // Waits until the sticker view holds the single cut-out.
        assertTrue(TestHost.idleUntil(() -> screen.mStickerView.bank.size() == 1));

        // Item 1 of the colour list should set the ID background to color_4071CA.
        screen.imageAdapter.getOnItemClickListener().onItemClick(screen.imageAdapter, null, 1);
        assertEquals(screen.getColor(R.color.color_4071CA), ((ColorDrawable) screen.mDrawImage.getBackground()).getColor());

        File pictures = screen.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Before the unlock, only the look-result layout shows and nothing has been saved to
        // Pictures.
        assertEquals(View.VISIBLE, screen.lookResultLayout.getVisibility());
        assertEquals(View.GONE, screen.saveLayout.getVisibility());
        assertEquals(0, count(pictures));

        // Closing the reward video stands for the unlock; idling the main looper runs the work it
        // posts.
        new FullScreenVideoAdEventListener(screen).onClosed();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, screen.saveLayout.getVisibility());
        // The unlock is recorded under the faceId both in memory and in the inter-process
        // preferences.
        assertTrue(DataCacheManager.getInstance().unlockedMap.get("ID_photo").contains("blue_id"));
        assertTrue(SPUtil.getInterProcess().getString("ID_photo").contains("blue_id"));

        screen.btnSave.performClick();
        // Save writes exactly one file into Pictures.
        assertEquals(1, count(pictures));
    }

    @Test
    public void ageGuessLabelsThePhotoWithAgeAndGender() throws Exception {
        File photo = CamaTestSupport.galleryPhoto("age.png", 100, 100);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), AgeGuessActivity.class)
                .putExtra("url", photo.getPath()).putExtra("faceId", "age").putExtra("title", "AI测年龄");
        AgeGuessActivity screen = Robolectric.buildActivity(AgeGuessActivity.class, start).setup().get();
        assertTrue(TestHost.idleUntil(() -> screen.pictureConfirm.ageText.getText().length() > 0));
        String label = screen.pictureConfirm.ageText.getText().toString();
        // The label is the gender word and the age, separated by two spaces.
        String[] parts = label.split("  ");
        int age = Integer.parseInt(parts[1]);
        // The buckets are under 13, 13 to 19, 20 to 30, 31 to 49, and 50 or more. Each text holds
        // the words for both genders, so contains checks the gender word whichever gender is
        // guessed.
        String expected = age < 13 ? "小萝莉小正太" : age < 20 ? "美少女美少年" : age < 31 ? "活力女神潜力男神"
                : age < 50 ? "魅力女神魅力男神" : "女神萌叔";
        assertTrue(label, expected.contains(parts[0]));
        assertNotEquals(0, screen.pictureConfirm.faceBitmap.getWidth());
    }

    @Test
    public void faceSwapPutsThePhotoOnATemplateAndLocksPaidTemplates() throws Exception {
        StubServers.startApi();
        try {
            File photo = CamaTestSupport.galleryPhoto("me.png", 80, 100);
            Intent start = new Intent(RuntimeEnvironment.getApplication(), SwapFaceActivity.class)
                    .putExtra("url", photo.getPath()).putExtra("faceId", "face_swap").putExtra("type", 2);
            SwapFaceActivity screen = Robolectric.buildActivity(SwapFaceActivity.class, start).setup().get();
            // The stub serves two templates: the first is free and the second is paid.
            assertTrue(TestHost.idleUntil(() -> screen.imageAdapter.templates.size() == 2));

            // a free template: result given at once, and the swapped picture replaces the photo
            screen.imageAdapter.getOnItemClickListener().onItemClick(screen.imageAdapter, null, 0);
            assertEquals(View.VISIBLE, screen.saveLayout.getVisibility());
            assertTrue(TestHost.idleUntil(() -> screen.resultBitmap != null));
            // The result is 48 px wide rather than the photo's 80 px, so the swapped picture has
            // replaced the photo.
            assertEquals(48, screen.resultBitmap.getWidth());

            // a paid one is locked until the unlock video
            screen.imageAdapter.getOnItemClickListener().onItemClick(screen.imageAdapter, null, 1);
            // Picking the paid template hides saving and shows the look-result layout until
            // unlocked.
            assertEquals(View.GONE, screen.saveLayout.getVisibility());
            assertEquals(View.VISIBLE, screen.lookResultLayout.getVisibility());
        } finally {
            ApiStubServer.stop();
        }
    }

    @Test
    public void backgroundChangeShrinksAPortraitTallerThanTheBackground() throws Exception {
        // Port 0 lets the stub take any free port; the returned port goes into effect_url.
        int port = ApiStubServer.start(0);
        try {
            File photo = CamaTestSupport.galleryPhoto("tall.png", 80, 200);
            Intent start = new Intent(RuntimeEnvironment.getApplication(), CombineActivity.class)
                    .putExtra("url", photo.getPath()).putExtra("faceId", "bg").putExtra("type", 8)
                    .putExtra("effect_url", "http://127.0.0.1:" + port + "/files/tpl_face_swap.png");
            CombineActivity screen = Robolectric.buildActivity(CombineActivity.class, start).setup().get();
            assertTrue(TestHost.idleUntil(() -> screen.mStickerView.bank.size() == 1));
            // the 48 x 64 background: the 200 px tall cut-out is brought to 4/5 of 64 px
            assertEquals(64, screen.bitmap.getHeight());
            Bitmap portrait = screen.mStickerView.bank.values().iterator().next().bitmap;
            assertEquals(51, portrait.getHeight());
            assertEquals(20, portrait.getWidth());
        } finally {
            ApiStubServer.stop();
        }
    }

    @Test
    public void leavingALockedResultAsksFirst() throws Exception {
        File photo = CamaTestSupport.galleryPhoto("leave.png", 60, 60);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), IDPhotoActivity.class)
                .putExtra("url", photo.getPath()).putExtra("faceId", "ID_photo");
        IDPhotoActivity screen = Robolectric.buildActivity(IDPhotoActivity.class, start).setup().get();
        // Back on a locked result opens a confirm dialog instead of finishing.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The confirm button keeps the screen open; only cancel leaves.
        dialog.getWindow().getDecorView().findViewById(com.evvinix.common.lib.R.id.tv_confirm_dialog).performClick();
        assertFalse(screen.isFinishing());
        dialog.getWindow().getDecorView().findViewById(com.evvinix.common.lib.R.id.tv_cancel_dialog).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void idPhotoScreenLeftHalfWayStopsItsWork() throws Exception {
        // a cancelled picker closes the screen
        Intent pick = new Intent(RuntimeEnvironment.getApplication(), IDPhotoActivity.class).putExtra("faceId", "ID_photo");
        // Without a url the screen opens the picker, and a cancelled pick should finish it.
        IDPhotoActivity picking = Robolectric.buildActivity(IDPhotoActivity.class, pick).setup().get();
        shadowOf(picking).receiveResult(shadowOf(picking).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(picking.isFinishing());

        // a cut-out still running when the screen goes is dropped
        File photo = CamaTestSupport.galleryPhoto("gone.png", 60, 60);
        // The same intent with a url added, so the screen starts the cut-out at once.
        Intent start = new Intent(pick).putExtra("url", photo.getPath());
        ActivityController<IDPhotoActivity> controller = Robolectric.buildActivity(IDPhotoActivity.class, start).setup();
        CombineViewModel viewModel = controller.get().viewModel;
        assertTrue(TestHost.idleUntil(() -> viewModel.resultBitmap.getValue() != null));
        Bitmap first = viewModel.resultBitmap.getValue();
        // A second cut-out is started and the screen is destroyed before it can finish.
        viewModel.loadCombinedBitmap(photo.getPath(), null);
        controller.destroy();
        // resultBitmap must still hold the first bitmap after the bounded wait, so the dropped
        // work never posts a result.
        assertFalse(TestHost.idleUntil(0, 1_000, () -> viewModel.resultBitmap.getValue() != first));
    }

    private static int count(File dir) {
        // list returns null for a missing folder, which counts as 0 files.
        String[] names = dir.list();
        return names == null ? 0 : names.length;
    }
}
