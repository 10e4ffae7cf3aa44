/*
 * Sets up the download library once per process and routes each download request to a handler
 * chosen by the model's key. The constructor stores the application context in DownloadGlobals. It
 * then installs the default dependency, status, install, notification, launch, event-report and
 * install-guide handlers, so getInstance has to run before the other calls. startDownload attaches
 * the active handler for a key, reuses one from the shared dispatcher's idle list, or creates a
 * new one. onStatusChanged moves detached handlers to the idle list and now and then releases
 * stale ones, while sendEvent and updateEntryState forward to the active handler for a key.
 */
package com.ss.android.downloadlib;

import android.content.Context;
import android.text.TextUtils;

import com.ss.android.download.api.DownloadConfig;
import com.ss.android.download.api.model.DownloadController;
import com.ss.android.download.api.model.DownloadEventConfig;
import com.ss.android.download.api.model.DownloadModel;
import com.ss.android.download.api.model.DownloadStatusListener;
import com.ss.android.downloadad.api.AdConfig;
import com.ss.android.downloadad.api.AdModel;
import com.ss.android.downloadlib.core.DownloadGlobals;
import com.ss.android.downloadlib.core.DownloadHandler;
import com.ss.android.downloadlib.core.DownloadLaunchHandler;
import com.ss.android.downloadlib.core.model.cache.ModelCacheHolder;
import com.ss.android.downloadlib.guide.install.InstallGuideHandler;
import com.ss.android.downloadlib.handler.DefaultAppStatusHandler;
import com.ss.android.downloadlib.handler.DefaultDownloadDepend;
import com.ss.android.downloadlib.handler.DefaultNotificationHandler;
import com.ss.android.socialbase.appdownloader.AppDownloader;
import com.ss.android.socialbase.downloader.downloader.DownloadComponentManager;
import com.ss.android.socialbase.downloader.downloader.DownloaderManager;

import java.util.ArrayList;

public class AdDownloadManager {
    public final AdConfig adConfig;
    public final DownloadConfig downloadConfig = new DownloadConfigBuilder();
    public AdModel adModel;
    public long createTime;
    /**
     * Created lazily by getInstance with double-checked locking; it is volatile so other threads
     * see the object only once it is fully built.
     */
    public static volatile AdDownloadManager instance;

    /**
     * Process-wide dispatcher whose activeEntries map and idleEntries list form the handler pool
     * that every method below reads and changes.
     */
    public final DownloadEventDispatcher eventDispatcher = DownloadEventDispatcher.getInstance();
    public AdDownloadManager(Context context) {
        this.createTime = System.currentTimeMillis();
        // Only the application context is kept, so a null context, or one whose application
        // context is null, is rejected with IllegalArgumentException before any global state is
        // written.
        if(context == null || context.getApplicationContext() == null) {
            throw new IllegalArgumentException("Context is null");
        }
        // Stored first because the init calls that follow read it back through
        // DownloadGlobals.getContext().
        DownloadGlobals.context = context.getApplicationContext();
        DownloaderManager.getInstance(DownloadGlobals.getContext());
        ModelCacheHolder.INSTANCE.init();
        AppDownloader.getInstance().init(DownloadGlobals.getContext(), new DefaultDownloadDepend(), new DefaultAppStatusHandler(context), new DownloadInstallHandler());
        AppDownloader.getInstance().notificationHandler = new DefaultNotificationHandler();
        DownloadLaunchHandler launchHandler = new DownloadLaunchHandler();
        DownloaderManager.getInstance(DownloadComponentManager.getAppContext());
        DownloadComponentManager.setLaunchHandler(launchHandler);
        DownloadComponentManager.eventReporter = new DefaultEventReporter();
        AppDownloader.getInstance().installGuideHandler = new InstallGuideHandler();
        adConfig = AdConfigImpl.getInstance();
    }

    /**
     * Only the context passed on the first call is used; later calls return the existing instance
     * whatever context they pass.
     */
    public static AdDownloadManager getInstance(Context context) {
        if(instance == null) {
            synchronized (AdDownloadManager.class) {
                if(instance == null) {
                    instance = new AdDownloadManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * A null model, or one whose key is null or empty, makes this a no-op, since the key is what
     * indexes activeEntries.
     */
    public void startDownload(Context context, int eventKey, DownloadStatusListener downloadEventModel, DownloadModel downloadController) {
        DownloadEventDispatcher dispatcher = this.eventDispatcher;
        if(downloadController != null && !TextUtils.isEmpty(downloadController.getKey())) {
            DownloadHandler entry = dispatcher.activeEntries.get(downloadController.getKey());
            if(entry != null) {
                // An existing handler for the key gets the new context, listener and model and is
                // attached again, so each key has at most one active handler.
                entry.setContext(context).addStatusListener(eventKey, downloadEventModel).setModel(downloadController).attach();
            } else if(!dispatcher.idleEntries.isEmpty()) {
                // Reuse an idle handler when one is available.
                synchronized (dispatcher) {
                    // Another thread can empty the idle list between the isEmpty check and taking
                    // the lock, so the size is checked again and a fresh handler is created in
                    // that case.
                    if(dispatcher.idleEntries.size() <= 0) {
                        dispatcher.createEntry(context, eventKey, downloadEventModel, downloadController);
                    } else {
                        // remove(0) takes the oldest idle handler, and putting it under the model
                        // key lets later calls for the same key find it.
                        DownloadHandler reused = dispatcher.idleEntries.remove(0);
                        reused.setContext(context).addStatusListener(eventKey, downloadEventModel).setModel(downloadController).attach();
                        dispatcher.activeEntries.put(downloadController.getKey(), reused);
                    }
                }
            } else {
                dispatcher.createEntry(context, eventKey, downloadEventModel, downloadController);
            }
        }
    }

    /**
     * Looks up the handler by packageName in the same map that startDownload fills by model key;
     * an empty name or no match returns before the idle sweep.
     */
    public void onStatusChanged(String packageName, int status) {
        DownloadEventDispatcher dispatcher = this.eventDispatcher;
        if(TextUtils.isEmpty(packageName)) {
            return;
        }
        DownloadHandler entry = dispatcher.activeEntries.get(packageName);
        if(entry == null) {
            return;
        }
        // When detach reports true, the handler moves from the active map to the idle list, where
        // startDownload can reuse it.
        if(entry.detach(status)) {
            dispatcher.idleEntries.add(entry);
            dispatcher.activeEntries.remove(packageName);
        }
        // At most every two minutes, release idle handlers unused for over two minutes.
        long currentTimeMillis = System.currentTimeMillis();
        // Example: lastCleanupTime starts at 0, so the first call always sweeps; a sweep at time t
        // blocks the next one until t+120000 ms, and idle handlers that are busy or were active
        // within those 120000 ms are kept.
        if(currentTimeMillis - dispatcher.lastCleanupTime >= 120000L) {
            dispatcher.lastCleanupTime = currentTimeMillis;
            if(!dispatcher.idleEntries.isEmpty()) {
                long now = System.currentTimeMillis();
                // Expired handlers are collected and removed in one removeAll after the loop,
                // while the loop itself walks the copy-on-write list's snapshot.
                ArrayList<DownloadHandler> expired = new ArrayList<>();
                for(DownloadHandler idle : dispatcher.idleEntries) {
                    if(idle.isBusy() || now - idle.getLastActiveTime() <= 120000L) {
                        continue;
                    }
                    idle.release();
                    expired.add(idle);
                }
                if(!expired.isEmpty()) {
                    dispatcher.idleEntries.removeAll(expired);
                }
            }
        }
    }

    /**
     * Forwards unchanged; the dispatcher ignores an empty key or a key with no active handler.
     */
    public void sendEvent(String key, long adId, int action, DownloadEventConfig extra, DownloadController listener) {
        eventDispatcher.sendEvent(key, adId, action, extra, listener);
    }
    /**
     * Sets the installed flag only on an active handler; idle handlers and unknown keys are left
     * untouched.
     */
    public void updateEntryState(String key, boolean hasInstalled) {
        DownloadEventDispatcher dispatcher = this.eventDispatcher;
        if(!TextUtils.isEmpty(key)) {
            DownloadHandler entry = dispatcher.activeEntries.get(key);
            if(entry != null) {
                entry.setInstalled(hasInstalled);
            }
        }
    }

    /**
     * Caches the process-wide AdModelImpl, which is created under a lock on AdModelImpl.class with
     * a second null check so that concurrent callers get the same object.
     */
    public AdModel getAdModel() {
        if(adModel == null) {
            if(AdModelImpl.instance == null) {
                synchronized (AdModelImpl.class) {
                    if(AdModelImpl.instance == null) {
                        AdModelImpl.instance = new AdModelImpl();
                    }
                }
            }
            adModel = AdModelImpl.instance;
        }
        return adModel;
    }
}
