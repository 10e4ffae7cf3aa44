/*
 * These four Robolectric tests drive the video face-swap screens end to end, checking each
 * hand-off through the intents the activities start and the results they return. Every gallery
 * video is registered with ShadowMediaExtractor under its file path, so the screen's audio split
 * and mux find tracks without real media. Steps the app runs off the main thread are waited on
 * through TestHost.idleUntil, and the test then asserts on the screen's fields. The template tests
 * run against the stub API server and the download manager's cache folder, and they stop the
 * server at the end.
 */
package com.evvinix.camera.magic.cama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaFormat;
import android.os.Environment;
import android.view.View;

import com.evvinix.camera.magic.ui.camerabase.CameraActivity;
import com.evvinix.camera.magic.ui.camerabase.video.ImageFragmentActivity;
import com.evvinix.camera.magic.ui.camerabase.video.VideoSwapFaceActivity;
import com.evvinix.camera.magic.R;
import com.evvinix.camera.magic.StubServers;
import com.evvinix.camera.magic.TestHost;
import com.evvinix.camera.magic.ui.camerabase.video.VideoTabFragment;
import com.evvinix.camera.magic.ui.camerabase.video.VideoTemplateFragment;
import com.evvinix.common.lib.bean.TemplateBean;
import com.evvinix.common.lib.download.DownloadManager;
import com.evvinix.scamera.magicui.videoswap.VideoPreviewActivity;
import com.evvinix.stubs.ApiStubServer;
import com.lcw.library.imagepicker.activity.ImagePickerFragment;
import com.syronix.android.faceswap.video.VideoRecordManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Home item type 1 opens CameraActivity, which opens the picker screen (IFA); the chosen
 * video goes to VideoSwapFaceActivity, where the audio is split off, frames come from the decoder,
 * a face photo is picked, the swap pass is recorded and muxed with the audio, and the result plays.
 * The decoder and encoder are MediaCodec and GL work that Robolectric lacks: the test hands the
 * frames to the screen's decoder callback itself, stands in for the SDK's encoder (it "writes" the
 * renderer's output file and reports success), and gives the media files' tracks to Robolectric's
 * MediaExtractor.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoSwapTest {

    /**
     * Registered as the only track of every gallery video and of the split audio file, so the
     * audio split and the mux both see one audio track.
     */
    private static final MediaFormat AUDIO = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2);
    /**
     * The 64 x 48 size matches the frame size the test reports to the decoder callback; the frame
     * buffers are 64 * 48 * 4 bytes.
     */
    private static final MediaFormat VIDEO = MediaFormat.createVideoFormat("video/avc", 64, 48);

    @Before
    public void initNativeConstants() throws Exception {
        // the picker's Glide threads decode clip.mp4 through its descriptor at the same time
        TestHost.initNativeConstants();
    }

    /** A video file in the gallery's DCIM folder, with one audio track for Robolectric's MediaExtractor. */
    private static File galleryVideo(String name) throws Exception {
        // Public DCIM is where the picker's gallery query finds media; mkdirs is needed because
        // Robolectric's external storage starts empty.
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dcim.mkdirs();
        File video = new File(dcim, name);
        try (FileOutputStream out = new FileOutputStream(video)) {
            // The 64 bytes only make a non-empty file; MediaExtractor reads its track list from
            // the shadow registration below, which is keyed by this exact path.
            out.write(new byte[64]);
        }
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video.getPath()), AUDIO, new byte[]{1, 2, 3, 4});
        return video;
    }

    @Test
    public void localVideoIsSwappedRecordedMuxedAndPlayed() throws Exception {
        // The name matters: the split audio is expected as clip.aac, the video's base name with an
        // .aac extension.
        File video = galleryVideo("clip.mp4");

        Intent home = new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class)
                .putExtra("title", "视频换脸").putExtra("faceId", "video_swap").putExtra("type", 1);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, home).setup().get();
        // The result form keeps the request code, and the camera only routes the picker's answer
        // to the swap screen when that code is 2.
        ShadowActivity.IntentForResult toPicker = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(ImageFragmentActivity.class.getName(), toPicker.intent.getComponent().getClassName());
        assertEquals(2, toPicker.requestCode);

        // page 0 of the picker screen lists the gallery's video; a tap returns it
        ImageFragmentActivity picker = Robolectric.buildActivity(ImageFragmentActivity.class, toPicker.intent).setup().get();
        // The gallery holds only clip.mp4, so it is at index 0; setup() has laid out the
        // RecyclerView, so the view holder at position 0 exists for the click.
        ImagePickerFragment grid = picker.imagePickerFragment;
        assertEquals(video.getPath(), grid.mediaPaths.get(0));
        grid.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

        // Passing the original request intent makes the camera's onActivityResult see request code
        // 2 with the picker's data.
        shadowOf(camera).receiveResult(toPicker.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        Intent toSwap = shadowOf(camera).getNextStartedActivity();
        assertEquals(VideoSwapFaceActivity.class.getName(), toSwap.getComponent().getClassName());
        assertEquals(video.getPath(), toSwap.getStringExtra("url"));
        // fileType 2 and faceId are passed through from the camera, so the swap screen knows what
        // was picked and which feature called it.
        assertEquals(2, toSwap.getIntExtra("fileType", 0));
        assertEquals("video_swap", toSwap.getStringExtra("faceId"));

        VideoSwapFaceActivity swap = Robolectric.buildActivity(VideoSwapFaceActivity.class, toSwap).setup().get();
        // A one-element array lets the anonymous recorder below set a flag the test reads
        // afterwards.
        final boolean[] recorded = new boolean[1];
        // The recorder is replaced before any frame arrives. startRecord only sets the flag, and
        // stopRecord ends composing with that flag, so composing fails if recording never started.
        swap.renderer.recordManager = new VideoRecordManager(swap.renderer, swap.renderer.outputPath) {
            @Override
            public void startRecord(Context context, int mode) {
                recorded[0] = true;
            }

            @Override
            public void stopRecord(OnComposeListener composeListener) {
                composeListener.onComposeEnd(recorded[0]);
            }
        };
        File audio = new File(swap.savedAudioPath);
        assertTrue(audio.getPath().endsWith("/clip.aac"));
        // The audio split runs off the main thread, so the test polls until the .aac file appears.
        assertTrue("audio split", TestHost.idleUntil(audio::exists));

        // the decoder's first pass: size, then the first frame stops it (preview)
        swap.videoExtractor.callback.onVideoInfo(64, 48, 0, 1000);
        // On the preview pass the first frame makes the screen stop the extractor once; the
        // counter proves that stop happened.
        swap.videoExtractor.callback.onFrame(1, new byte[64 * 48 * 4], 0, false);
        assertEquals(1, swap.videoExtractor.stopped);

        // a face photo is picked: the mask goes to the renderer and a swap pass starts
        File face = CamaTestSupport.galleryPhoto("face.png", 80, 100);
        Intent picked = new Intent().putStringArrayListExtra("selectItems", new ArrayList<>(java.util.Collections.singletonList(face.getPath())));
        // The face photo comes back under request code 2 with its path under "selectItems", the
        // same shape the picker returns.
        swap.onActivityResult(2, Activity.RESULT_OK, picked);
        assertTrue(TestHost.idleUntil(() -> swap.swapRunning));
        assertEquals(View.VISIBLE, swap.mDoingLayout.getVisibility());

        // the recorder writes the swapped frames to the renderer's output file
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(swap.renderer.outputPath), VIDEO, new byte[]{5, 6, 7, 8});
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(swap.savedAudioPath), AUDIO, new byte[]{1, 2, 3, 4});
        // The pass is driven by hand: two frames (timestamps 0 and 500) and then onFrameEnd. After
        // that the renderer must have stopped recording, and the stub recorder must have been
        // started.
        swap.videoExtractor.callback.onFrame(1, new byte[64 * 48 * 4], 0, false);
        swap.videoExtractor.callback.onFrame(2, new byte[64 * 48 * 4], 500, true);
        swap.videoExtractor.callback.onFrameEnd(2);
        assertTrue(swap.renderer.recordStopped.get());
        assertTrue(recorded[0]);

        // muxed with the audio, the result replaces the GL view in the player
        assertTrue("muxed", TestHost.idleUntil(() -> swap.saveLayout.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, swap.glSurfaceView.getVisibility());
        assertEquals(View.GONE, swap.mDoingLayout.getVisibility());
        // The swap screen plays the renderer's output, so videoPath must equal outputPath.
        assertEquals(swap.renderer.outputPath, swap.videoPath);
        String played = swap.jzvdLocalPath.jzDataSource.getCurrentUrl().toString();
        // The player's URL must be a real .mp4 file on disk, not the GL surface.
        assertTrue(played, played.endsWith(".mp4") && new File(played).exists());
    }

    @Test
    public void videoNamedWithAnotherExtensionHasItsAudioSplit() throws Exception {
        // An upper-case extension must still give clip.aac, so the audio name replaces the
        // extension whatever its case.
        File video = galleryVideo("clip.MP4");
        // Launches the swap screen directly with the same extras the camera would pass, skipping
        // the picker.
        Intent toSwap = new Intent(RuntimeEnvironment.getApplication(), VideoSwapFaceActivity.class)
                .putExtra("url", video.getPath()).putExtra("fileType", 2).putExtra("faceId", "video_swap");
        VideoSwapFaceActivity swap = Robolectric.buildActivity(VideoSwapFaceActivity.class, toSwap).setup().get();
        assertTrue(swap.savedAudioPath.endsWith("/clip.aac"));
        assertTrue("audio split", TestHost.idleUntil(new File(swap.savedAudioPath)::exists));
    }

    @Test
    public void downloadedTemplateIsPreviewedAndHandedToTheSwapScreen() throws Exception {
        // The stub API supplies the category and template lists that fill the tabs below.
        StubServers.startApi();
        Intent home = new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class)
                .putExtra("title", "视频换脸").putExtra("faceId", "video_swap").putExtra("type", 1);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, home).setup().get();
        ShadowActivity.IntentForResult toPicker = shadowOf(camera).getNextStartedActivityForResult();
        ImageFragmentActivity picker = Robolectric.buildActivity(ImageFragmentActivity.class, toPicker.intent).setup().get();

        // page 1: one tab per template category from the API, templates of the picked category
        VideoTabFragment tabs = (VideoTabFragment) picker.videoFragment;
        // The tab list loads asynchronously; three categories come from the stub API.
        assertTrue(TestHost.idleUntil(() -> tabs.fragments.size() == 3));
        // Selecting tab 1 makes its page load its templates; fragments.get(1) is that page, whose
        // first template is in the "funny" category.
        tabs.mContentViewPager.setCurrentItem(1);
        VideoTemplateFragment page = (VideoTemplateFragment) tabs.fragments.get(1);
        assertTrue(TestHost.idleUntil(() -> page.templates.size() == 3));
        TemplateBean template = page.templates.get(0);
        assertEquals("funny", template.getCategory());

        // first tap downloads and unzips the template; its video then previews and is chosen
        View confirm = new View(picker);
        confirm.setId(R.id.tv_confirm);
        View preview = new View(picker);
        preview.setId(R.id.tv_preview);
        page.onItemChildClick(page.adapter, confirm, 0);
        File folder = new File(DownloadManager.cacheDir, template.getTitle());
        // The zip unpacks into a folder named after the template's title under the cache
        // directory; two entries mean both the archive contents and the video are in place.
        assertTrue(TestHost.idleUntil(() -> folder.list() != null && folder.list().length == 2));
        File mp4 = new File(folder, "tpl_funny_1.mp4");
        assertTrue(mp4.exists());

        page.onItemChildClick(page.adapter, preview, 0);
        // The preview is started from the application context, so the application's shadow records
        // it rather than the picker's.
        Intent toPreview = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoPreviewActivity.class.getName(), toPreview.getComponent().getClassName());
        VideoPreviewActivity shown = Robolectric.buildActivity(VideoPreviewActivity.class, toPreview).setup().get();
        assertEquals(mp4.getPath(), shown.videoPlayer.jzDataSource.getCurrentUrl().toString());

        // Once the template is downloaded, a second confirm tap returns it instead of downloading
        // again, and the picker finishes with RESULT_OK.
        page.onItemChildClick(page.adapter, confirm, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertTrue(picker.isFinishing());
        shadowOf(camera).receiveResult(toPicker.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        Intent toSwap = shadowOf(camera).getNextStartedActivity();
        assertEquals(VideoSwapFaceActivity.class.getName(), toSwap.getComponent().getClassName());
        assertEquals(mp4.getPath(), toSwap.getStringExtra("url"));
        ApiStubServer.stop();
    }

    @Test
    public void templateTheServerRefusesFailsAndIsNotCached() throws Exception {
        // Port 0 lets the stub server choose a free port, which start returns.
        int port = ApiStubServer.start(0);
        // The listener is called on the download manager's thread; the queue hands the outcome to
        // the test thread, and poll returns null after 10 seconds, failing the assertion.
        BlockingQueue<String> results = new LinkedBlockingQueue<>();
        DownloadManager.getInstance().download("http://127.0.0.1:" + port + "/none.zip", "refused",
                new DownloadManager.OnDownloadListener() {
                    public void onDownloadSuccess(String path) {
                        results.add("success");
                    }

                    public void onProgress(int progress, String url) {
                    }

                    public void onDownloadFail(String message) {
                        results.add("fail");
                    }
                });
        assertEquals("fail", results.poll(10, TimeUnit.SECONDS));
        // A refused download must leave no zip in the cache, or a later request for the same title
        // could reuse the failed file.
        assertFalse(new File(DownloadManager.cacheDir, "refused.zip").exists());
        ApiStubServer.stop();
    }
}
