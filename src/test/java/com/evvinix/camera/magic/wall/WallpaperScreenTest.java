/*
 * Follows a wallpaper from the tab's grid into WallpaperActivity and through setting it. The
 * screen asks DownloadManager for the file, which the test then fetches itself and marks complete.
 * The screen stores the path and opens the live-wallpaper picker, and the service draws the file's
 * frame onto a bitmap-backed surface. Native graphics mode gives real pixels to read back, and the
 * DownloadManager shadow below also answers getInt for size columns. The second test covers a
 * service with no stored path and one whose stored file has no frame.
 */
package com.evvinix.camera.magic.wall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import androidx.recyclerview.widget.RecyclerView;

import com.evvinix.camera.magic.MainActivity;
import com.evvinix.camera.magic.StubServers;
import com.evvinix.camera.magic.TestHost;
import com.evvinix.camera.magic.service.VideoLiveWallpaper;
import com.evvinix.camera.magic.service.VideoLiveWallpaper2;
import com.evvinix.camera.magic.ui.fragment.WallPaperListFragment;
import com.evvinix.camera.magic.ui.wallpaper.WallpaperActivity;
import com.evvinix.common.lib.utils.SPUtil;
import com.evvinix.stubs.ApiStubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** The wallpaper screen opened from the tab; set wallpaper; the live-wallpaper service draws it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = WallpaperScreenTest.DownloadManagerWithSizes.class)
public class WallpaperScreenTest {

    /** Robolectric's DownloadManager, whose cursor also answers getInt for the size columns. */
    @Implements(DownloadManager.class)
    public static class DownloadManagerWithSizes extends ShadowDownloadManager {
        /**
         * Wraps the shadow's cursor so getInt on the status column is passed through unchanged.
         * Every other column is read with getLong and narrowed to int, so the size columns can be
         * read as ints.
         */
        @Implementation
        @Override
        protected Cursor query(DownloadManager.Query query) {
            return new CursorWrapper(super.query(query)) {
                @Override
                public int getInt(int column) {
                    return column == getColumnIndex(DownloadManager.COLUMN_STATUS) ? super.getInt(column) : (int) getLong(column);
                }
            };
        }
    }

    @After
    public void tearDown() {
        // Each test that starts the API server leaves it stopped, so the next test starts from a
        // clean state.
        ApiStubServer.stop();
    }

    @Test
    public void setWallpaperDownloadsStoresThePathOpensThePickerAndTheServiceDrawsIt() throws Exception {
        StubServers.startApi();
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        WallPaperListFragment list = WallpaperTabTest.firstCategoryList(app);
        MainActivity main = app.get();
        RecyclerView grid = list.recyclerView;
        // The grid is laid out at 1080 x 1920 so that a view holder exists for position 0 before
        // it is clicked.
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The fragment starts the activity, so the intent is recorded on the fragment's host
        // activity.
        Intent open = shadowOf(list.requireActivity()).getNextStartedActivity();

        WallpaperActivity screen = Robolectric.buildActivity(WallpaperActivity.class, open).setup().get();
        assertTrue(TestHost.idleUntil(() -> screen.currentIndex == 0));
        String url = screen.wallPapers.get(0).getUrl();
        // Position 0 of the first category is the nature_1.mp4 file served by the stub server.
        assertTrue(url.endsWith("/files/nature_1.mp4"));

        // "set wallpaper" asks the system DownloadManager for the file
        screen.setWallpaper.performClick();
        DownloadManager dm = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(DownloadManager.class);
        ShadowDownloadManager shadowDm = shadowOf(dm);
        // getRequest is expected to find the request the click enqueued under the screen's
        // downloadId.
        DownloadManager.Request request = shadowDm.getRequest(screen.downloadId);
        assertNotNull(request);
        assertEquals(Uri.parse(url), shadowOf(request).getUri());

        // the system downloads it (here: the test fetches the stand-in's bytes) and reports completion
        File target = new File(shadowOf(request).getDestination().getPath());
        // The destination directory may not exist yet. The bytes are then fetched over real HTTP
        // from the stub server.
        target.getParentFile().mkdirs();
        try (InputStream in = new URL(url).openStream()) {
            Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // Status, total size and bytes so far all report a finished download of exactly the file's
        // length, which the size columns above are read from.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        shadowOf(request).setTotalSize(target.length());
        shadowOf(request).setBytesSoFar(target.length());
        // The broadcast carries the same downloadId, so the screen's receiver can match it to its
        // own request.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, screen.downloadId));

        // the path is stored and the live-wallpaper picker opens on the service
        assertTrue(TestHost.idleUntil(() -> SPUtil.getInterProcess().getString("path") != null));
        String path = SPUtil.getInterProcess().getString("path");
        // The path is stored as a file URI string, not as a plain path.
        assertEquals(Uri.fromFile(target).toString(), path);
        Intent picker = null;
        // The picker is started after work on other threads, so the test retries up to 100 times
        // with a 20 ms sleep between attempts.
        for (int i = 0; i < 100 && picker == null; i++) {
            TestHost.idleUntil(() -> true);
            picker = shadowOf(screen).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertNotNull(picker);
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.getAction());
        ComponentName service = picker.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        assertEquals(VideoLiveWallpaper2.class.getName(), service.getClassName());

        // the service draws that file's frame (the codec is not here: the frame is registered for the file)
        Bitmap frame = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // An 8 x 8 frame in a single known colour, so any pixel it covers can be checked.
        frame.eraseColor(Color.rgb(200, 30, 60));
        ShadowMediaMetadataRetriever.addFrame(target.getPath(), 1, frame); // the shadow's getFrameAtTime() reads time 1
        VideoLiveWallpaper2 wallpaper = Robolectric.setupService(VideoLiveWallpaper2.class);
        Bitmap screenBitmap = Bitmap.createBitmap(main.getResources().getDisplayMetrics().widthPixels,
                main.getResources().getDisplayMetrics().heightPixels, Bitmap.Config.ARGB_8888);
        // The bitmap is sized to the display, and the holder's canvases draw into it.
        CanvasHolder holder = new CanvasHolder(screenBitmap);
        wallpaper.onCreateEngine().onSurfaceCreated(holder);
        assertTrue(holder.posted);
        // Finding the frame's colour at the centre of the screen-sized bitmap shows that the frame
        // was drawn across the surface.
        assertEquals(Color.rgb(200, 30, 60), screenBitmap.getPixel(screenBitmap.getWidth() / 2, screenBitmap.getHeight() / 2));
    }

    @Test
    public void servicesWithoutAFrameDrawNothing() {
        // Each case starts from a zeroed 8 x 8 bitmap.
        Bitmap screenBitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // no wallpaper stored yet
        CanvasHolder holder = new CanvasHolder(screenBitmap);
        Robolectric.setupService(VideoLiveWallpaper2.class).onCreateEngine().onSurfaceCreated(holder);
        // With no stored path, the engine never posts a canvas.
        assertFalse(holder.posted);

        // a stored video whose frame cannot be read
        SPUtil.getInterProcess().putString("path", new File(RuntimeEnvironment.getApplication().getFilesDir(), "gone.mp4").getPath());
        holder = new CanvasHolder(screenBitmap);
        Robolectric.setupService(VideoLiveWallpaper.class).onCreateEngine().onSurfaceCreated(holder);
        assertTrue(holder.posted);
        // The canvas is posted, but the pixel stays 0 (fully transparent), so no frame was drawn.
        assertEquals(0, screenBitmap.getPixel(4, 4));
    }

    /** A surface holder whose canvas draws into a bitmap. */
    static class CanvasHolder implements SurfaceHolder {
        final Bitmap bitmap;
        boolean posted;

        CanvasHolder(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override public Canvas lockCanvas() { return new Canvas(bitmap); }
        @Override public Canvas lockCanvas(Rect dirty) { return new Canvas(bitmap); }
        @Override public void unlockCanvasAndPost(Canvas canvas) { posted = canvas != null; }
        @Override public void addCallback(Callback callback) { }
        @Override public void removeCallback(Callback callback) { }
        @Override public boolean isCreating() { return false; }
        @Override public void setType(int type) { }
        @Override public void setFixedSize(int width, int height) { }
        @Override public void setSizeFromLayout() { }
        @Override public void setFormat(int format) { }
        @Override public void setKeepScreenOn(boolean screenOn) { }
        @Override public Surface getSurface() { return null; }
        @Override public Rect getSurfaceFrame() { return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()); }
    }
}
