/*
 * Runnable that reports one failed download, with its DownloadError and message, to each
 * DownloadEventListener of the given dispatcher through onFailed. The arguments are fixed at
 * construction, so the report can run later on a different thread.
 */
package com.ss.android.downloadlib;

import com.ss.android.download.api.model.listener.DownloadEventListener;
import com.ss.android.socialbase.downloader.exception.DownloadError;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.util.Iterator;

public class DownloadEventDispatcher$2 implements Runnable {
    public final DownloadEventDispatcher dispatcher;
    public final DownloadInfo info;
    public final DownloadError downloadEvent;
    public final String message;

    public DownloadEventDispatcher$2(DownloadEventDispatcher downloadEventDispatcher, DownloadInfo info, DownloadError downloadEvent, String message) {
        this.dispatcher = downloadEventDispatcher;
        this.info = info;
        this.downloadEvent = downloadEvent;
        this.message = message;
    }

    public void run() {
        // Iterates a snapshot of the copy-on-write listener list; with no listeners nothing
        // happens, and an exception thrown by one listener stops the rest from being called.
        Iterator<DownloadEventListener> iterator = dispatcher.listeners.iterator();
        while (iterator.hasNext()) {
            DownloadEventListener listener = iterator.next();
            listener.onFailed(info, downloadEvent, message);
        }
    }
}
