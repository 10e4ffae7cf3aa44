package com.ss.android.downloadlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ss.android.download.api.model.DownloadModel;
import com.ss.android.downloadlib.core.DownloadGlobals;
import com.ss.android.downloadlib.core.DownloadHandler;
import com.ss.android.downloadlib.core.GlobalContext;
import com.ss.android.socialbase.downloader.downloader.DownloadComponentManager;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdDownloadManagerTest {
    @Test
    public void handlerGoesIdleOnLastDetachAndServesTheNextModel() {
        AdDownloadManager.instance = null;
        DownloadEventDispatcher.instance = null;
        Context app = RuntimeEnvironment.getApplication();
        AdDownloadManager manager = AdDownloadManager.getInstance(app);
        DownloadEventDispatcher dispatcher = manager.eventDispatcher;

        DownloadModel first = () -> "pkg.first";
        manager.startDownload(app, 1, null, first);
        manager.startDownload(app, 2, null, first);
        DownloadHandler handler = dispatcher.activeEntries.get("pkg.first");

        manager.onStatusChanged("pkg.first", 1);
        assertSame(handler, dispatcher.activeEntries.get("pkg.first"));
        manager.onStatusChanged("pkg.first", 2);
        assertNull(dispatcher.activeEntries.get("pkg.first"));
        assertEquals(1, dispatcher.idleEntries.size());

        manager.startDownload(app, 3, null, () -> "pkg.second");
        assertSame(handler, dispatcher.activeEntries.get("pkg.second"));
        assertTrue(dispatcher.idleEntries.isEmpty());
    }

    @Test
    public void downloaderEventsReachTheHostListenerThroughTheSameContext() throws Exception {
        AdDownloadManager.instance = null;
        AdDownloadManager manager = AdDownloadManager.getInstance(RuntimeEnvironment.getApplication());
        assertSame(DownloadGlobals.getContext(), GlobalContext.getContext());

        List<JSONObject> events = new ArrayList<>();
        manager.downloadConfig.setListener(events::add);
        DownloadComponentManager.eventReporter.onEvent(new DownloadInfo(), "download_connect", new JSONObject().put("status_code", 404));

        assertEquals(1, events.size());
        assertEquals("download_connect", events.get(0).getString("label"));
        assertEquals(404, events.get(0).getJSONObject("extra").getInt("status_code"));
    }
}
