/*
 * Runnable that hands one start event to every DownloadEventListener registered on a dispatcher.
 * The model, controller and event config are captured at construction, and run calls onStart on
 * each listener in list order. Because the arguments are captured up front, the notification can
 * be posted and run later on another thread.
 */
package com.ss.android.downloadlib;

import com.ss.android.download.api.model.DownloadController;
import com.ss.android.download.api.model.DownloadEventConfig;
import com.ss.android.download.api.model.DownloadModel;
import com.ss.android.download.api.model.listener.DownloadEventListener;

import java.util.Iterator;

public class DownloadEventDispatcher$1 implements Runnable {
    public final DownloadEventDispatcher dispatcher;
    public final DownloadModel info;
    public final DownloadController event;
    public final DownloadEventConfig extra;

    public DownloadEventDispatcher$1(DownloadEventDispatcher downloadEventDispatcher, DownloadModel info, DownloadController event, DownloadEventConfig extra) {
        this.dispatcher = downloadEventDispatcher;
        this.info = info;
        this.event = event;
        this.extra = extra;
    }

    public void run() {
        // listeners is a CopyOnWriteArrayList, so the iterator walks a snapshot: listeners added
        // or removed during run are not seen in this pass, and no ConcurrentModificationException
        // can occur.
        Iterator<DownloadEventListener> iterator = dispatcher.listeners.iterator();
        while (iterator.hasNext()) {
            DownloadEventListener listener = iterator.next();
            listener.onStart(info, event, extra);
        }
    }
}
