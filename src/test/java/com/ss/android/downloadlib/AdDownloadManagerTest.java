/*
 * Checks how AdDownloadManager shares and reuses DownloadHandlers through its
 * DownloadEventDispatcher. Two downloads for one package share one active handler. The first
 * status change keeps that handler active, and the second moves it into idleEntries. A later
 * download for another package takes that same handler back out of the idle pool.
 */
package com.ss.android.downloadlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ss.android.download.api.model.DownloadModel;
import com.ss.android.downloadlib.core.DownloadHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class AdDownloadManagerTest {
    @Test
    public void handlerGoesIdleOnLastDetachAndServesTheNextModel() {
        // Both singletons are cleared so that getInstance builds a fresh manager and dispatcher,
        // and no entries are left over from other tests.
        AdDownloadManager.instance = null;
        DownloadEventDispatcher.instance = null;
        Context app = RuntimeEnvironment.getApplication();
        AdDownloadManager manager = AdDownloadManager.getInstance(app);
        DownloadEventDispatcher dispatcher = manager.eventDispatcher;

        // DownloadModel is written as a lambda whose one method returns the package name, which is
        // the key of activeEntries.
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
        // assertSame shows the idle handler was reused, not replaced by a new one.
        assertSame(handler, dispatcher.activeEntries.get("pkg.second"));
        assertTrue(dispatcher.idleEntries.isEmpty());
    }
}
