/*
 * Holds the process-wide pool of download handlers: activeEntries maps a model key to the handler
 * serving it, and idleEntries keeps detached handlers for AdDownloadManager to reuse. createEntry
 * builds and registers a new AdDownloadHandler, sendEvent forwards a click action to the active
 * handler for a key, and findAdEntry looks one up. The listeners list is read by the event
 * Runnables that notify DownloadEventListeners.
 */
package com.ss.android.downloadlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ss.android.download.api.model.DownloadController;
import com.ss.android.download.api.model.DownloadEventConfig;
import com.ss.android.download.api.model.DownloadModel;
import com.ss.android.download.api.model.DownloadStatusListener;
import com.ss.android.download.api.model.listener.DownloadEventListener;
import com.ss.android.downloadlib.core.AdDownloadHandler;
import com.ss.android.downloadlib.core.DownloadHandler;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadEventDispatcher {
    /**
     * Thread-safe collections, because AdDownloadManager reads and changes them from whichever
     * thread calls it.
     */
    public final List<DownloadHandler> idleEntries = new CopyOnWriteArrayList<>();
    public final Map<String, DownloadHandler> activeEntries = new ConcurrentHashMap<>();
    public final CopyOnWriteArrayList<DownloadEventListener> listeners = new CopyOnWriteArrayList<>();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Time in milliseconds of the last idle sweep in AdDownloadManager.onStatusChanged; it starts
     * at 0, so the first status change always sweeps.
     */
    public long lastCleanupTime;
    public static volatile DownloadEventDispatcher instance;

    public static DownloadEventDispatcher getInstance() {
        if(instance == null) {
            synchronized (DownloadEventDispatcher.class) {
                if(instance == null) {
                    instance = new DownloadEventDispatcher();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null for an empty key, an empty map, a missing entry, or a handler that is not an
     * AdDownloadHandler.
     */
    public AdDownloadHandler findAdEntry(String key) {
        if(activeEntries != null && activeEntries.size() != 0 && !TextUtils.isEmpty(key)) {
            DownloadHandler entry = activeEntries.get(key);
            return entry instanceof AdDownloadHandler ? (AdDownloadHandler) entry : null;
        } else {
            return null;
        }
    }

    public void sendEvent(String key, long adId, int action, DownloadEventConfig extra, DownloadController listener) {
        if(TextUtils.isEmpty(key)) {
            return;
        }

        DownloadHandler entry = activeEntries.get(key);
        if(entry != null) {
            // The event config and controller from this call replace the handler's earlier ones
            // and the click callback is cleared before handleAction, so each action runs with only
            // the values passed here.
            entry.setEventConfig(extra).setController(listener).setClickCallback(null).handleAction(adId, action);
        }

    }

    /**
     * Nothing checks for an existing entry, so a handler already stored under the same key is
     * replaced; attach runs before the handler is put into the map.
     */
    public final void createEntry(Context context, int eventKey, DownloadStatusListener downloadEventModel, DownloadModel downloadController) {
        if(downloadController == null) {
            return;
        }

        AdDownloadHandler entry = new AdDownloadHandler();
        entry.setContext(context);
        entry.addStatusListener(eventKey, downloadEventModel);
        entry.setModel(downloadController);
        entry.attach();
        activeEntries.put(downloadController.getKey(), entry);
    }
}
