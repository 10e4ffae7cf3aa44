/*
 * Keeps one download model and the screens watching it. Screens add status listeners under integer
 * keys, and detach reports when the last one has gone. Attach, detach and every click refresh
 * lastActiveTime, which gives the owner an idle age. handleAction marks the handler started and
 * posts a DownloadEventDispatcher task to the dispatcher's main handler, and isBusy then stays
 * true until setInstalled(true) or release.
 */
package com.ss.android.downloadlib.core;

import android.content.Context;
import android.util.SparseArray;

import com.ss.android.download.api.model.DownloadController;
import com.ss.android.download.api.model.DownloadEventConfig;
import com.ss.android.download.api.model.DownloadModel;
import com.ss.android.download.api.model.DownloadStatusListener;
import com.ss.android.downloadlib.DownloadEventDispatcher;
import com.ss.android.downloadlib.DownloadEventDispatcher$1;

/**
 * Handles one download model for the screens that show it. Each screen registers a status listener
 * under its own key; the handler is idle once the last one detaches. A handler whose download was
 * started and whose app is not yet installed is busy.
 */
public class DownloadHandler {
    private Context context;
    /**
     * Guarded by its own monitor; adding a key again replaces that screen's listener, as
     * SparseArray.put does.
     */
    private final SparseArray<DownloadStatusListener> statusListeners = new SparseArray<>();
    private DownloadModel model;
    private DownloadEventConfig eventConfig;
    private DownloadController controller;
    private Object clickCallback;
    private boolean started;
    private boolean installed;
    /**
     * Wall-clock millis of the last attach, detach or click; 0 until one of them runs.
     */
    private long lastActiveTime;

    public DownloadHandler setContext(Context context) {
        this.context = context;
        return this;
    }

    public DownloadHandler addStatusListener(int key, DownloadStatusListener listener) {
        synchronized (statusListeners) {
            statusListeners.put(key, listener);
        }
        return this;
    }

    public DownloadHandler setModel(DownloadModel model) {
        this.model = model;
        return this;
    }

    public DownloadHandler setEventConfig(DownloadEventConfig eventConfig) {
        this.eventConfig = eventConfig;
        return this;
    }

    public DownloadHandler setController(DownloadController controller) {
        this.controller = controller;
        return this;
    }

    public DownloadHandler setClickCallback(Object clickCallback) {
        this.clickCallback = clickCallback;
        return this;
    }

    public void attach() {
        lastActiveTime = System.currentTimeMillis();
    }

    /** Removes the listener of key; true when no listener is left. */
    public boolean detach(int key) {
        synchronized (statusListeners) {
            // Removing an absent key does nothing, so a repeated detach still returns true once
            // the array is empty.
            statusListeners.remove(key);
            lastActiveTime = System.currentTimeMillis();
            return statusListeners.size() == 0;
        }
    }

    public boolean isBusy() {
        return started && !installed;
    }

    public long getLastActiveTime() {
        return lastActiveTime;
    }

    /**
     * Afterwards isBusy is false and handleAction returns early for lack of a model;
     * lastActiveTime is kept.
     */
    public void release() {
        synchronized (statusListeners) {
            statusListeners.clear();
        }
        context = null;
        model = null;
        eventConfig = null;
        controller = null;
        clickCallback = null;
        started = false;
        installed = false;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    /** A click on the ad: starts the download and tells the listeners on the main thread. */
    public void handleAction(long adId, int action) {
        lastActiveTime = System.currentTimeMillis();
        // Without a model a click only refreshes the active time, and nothing is posted.
        if (model == null) {
            return;
        }
        // Set before posting, so isBusy is already true while the task waits for the main thread.
        started = true;
        DownloadEventDispatcher dispatcher = DownloadEventDispatcher.getInstance();
        // The task receives the current model, controller and config references, so a later
        // release does not clear what it already holds.
        dispatcher.mainHandler.post(new DownloadEventDispatcher$1(dispatcher, model, controller, eventConfig));
    }
}
