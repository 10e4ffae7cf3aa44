/*
 * Runnable that tells each listener of the dispatcher that a download was installed, passing the
 * DownloadInfo and payload captured at construction to onInstalled.
 */
package com.ss.android.downloadlib;

import com.ss.android.download.api.model.listener.DownloadEventListener;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.util.Iterator;

public class DownloadEventDispatcher$4 implements Runnable {
    public final DownloadEventDispatcher dispatcher;
    public final DownloadInfo info;
    public final String payload;

    public DownloadEventDispatcher$4(DownloadEventDispatcher downloadEventDispatcher, DownloadInfo info, String payload) {
        this.dispatcher = downloadEventDispatcher;
        this.info = info;
        this.payload = payload;
    }

    public void run() {
        // Walks a snapshot of the listeners, so any change to the list during the loop affects
        // only later runs.
        Iterator<DownloadEventListener> iterator = dispatcher.listeners.iterator();
        while (iterator.hasNext()) {
            DownloadEventListener listener = iterator.next();
            listener.onInstalled(info, payload);
        }
    }
}
