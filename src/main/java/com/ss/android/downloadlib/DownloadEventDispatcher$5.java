/*
 * Runnable that calls onCanceled with the captured DownloadInfo on every listener of the
 * dispatcher; it carries no other data.
 */
package com.ss.android.downloadlib;

import com.ss.android.download.api.model.listener.DownloadEventListener;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.util.Iterator;

public class DownloadEventDispatcher$5 implements Runnable {
    public final DownloadEventDispatcher dispatcher;
    public final DownloadInfo info;

    public DownloadEventDispatcher$5(DownloadEventDispatcher downloadEventDispatcher, DownloadInfo info) {
        this.dispatcher = downloadEventDispatcher;
        this.info = info;
    }

    public void run() {
        // The snapshot iterator of the copy-on-write list keeps this loop free of
        // concurrent-modification errors.
        Iterator<DownloadEventListener> iterator = dispatcher.listeners.iterator();
        while (iterator.hasNext()) {
            DownloadEventListener listener = iterator.next();
            listener.onCanceled(info);
        }
    }
}
