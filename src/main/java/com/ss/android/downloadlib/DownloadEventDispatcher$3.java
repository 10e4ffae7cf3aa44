/*
 * Runnable that delivers a finished download, given as its DownloadInfo and a string payload, to
 * every DownloadEventListener of the dispatcher through onFinished.
 */
package com.ss.android.downloadlib;

import com.ss.android.download.api.model.listener.DownloadEventListener;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.util.Iterator;

public class DownloadEventDispatcher$3 implements Runnable {
    public final DownloadEventDispatcher dispatcher;
    public final DownloadInfo info;
    public final String payload;

    public DownloadEventDispatcher$3(DownloadEventDispatcher downloadEventDispatcher, DownloadInfo info, String payload) {
        this.dispatcher = downloadEventDispatcher;
        this.info = info;
        this.payload = payload;
    }

    public void run() {
        // Listeners are called in list order over a snapshot, and an empty list makes run a no-op.
        Iterator<DownloadEventListener> iterator = dispatcher.listeners.iterator();
        while (iterator.hasNext()) {
            DownloadEventListener listener = iterator.next();
            listener.onFinished(info, payload);
        }
    }
}
