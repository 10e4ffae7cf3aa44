/*
 * Tracks one download at a time through the system DownloadManager and reports it to a single
 * callback. On the first call, download registers a receiver for completion broadcasts and an
 * observer on the download provider, then enqueues the request and keeps its id in currentId. Both
 * listeners ignore every other id, so starting a new download means an earlier one is no longer
 * reported.
 */
package com.evvinix.common.lib.utils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

/**
 * Downloads a file through the system DownloadManager into the app's external Downloads folder.
 * While the download runs, each progress change reports true to callback; once it completes,
 * callback gets true for a successful download, false for a failed one.
 */
public class DownloadUtils {

    public interface Callback {
        void onResult(boolean success);
    }

    public static class Holder {
        /**
         * Created the first time Holder is touched, and the class loader does that once.
         */
        public static final DownloadUtils INSTANCE = new DownloadUtils();
    }

    /**
     * Public and single: setting it replaces the receiver of all reports.
     */
    public Callback callback;
    private long currentId = -1;
    private boolean registered;

    private final BroadcastReceiver completeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // Also drops broadcasts for downloads started elsewhere.
            if (id != currentId || callback == null) return;
            // The status is queried again because the completion broadcast is sent for failed
            // downloads as well.
            callback.onResult(statusOf(id) == DownloadManager.STATUS_SUCCESSFUL);
        }
    };

    /**
     * The main looper handler makes onChange, and so progress reports, run on the main thread.
     */
    private final ContentObserver progressObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            // Progress passes the same true as success; only the completion receiver ever passes
            // false.
            if (currentId != -1 && callback != null && statusOf(currentId) == DownloadManager.STATUS_RUNNING) {
                callback.onResult(true);
            }
        }
    };

    private DownloadManager manager() {
        return (DownloadManager) CommonUtils.getContext().getSystemService(Context.DOWNLOAD_SERVICE);
    }

    private int statusOf(long id) {
        try (Cursor cursor = manager().query(new DownloadManager.Query().setFilterById(id))) {
            // With no row, for example for a removed download, the result falls through to
            // STATUS_FAILED.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            }
        }
        return DownloadManager.STATUS_FAILED;
    }

    /**
     * Starts downloading url and returns the DownloadManager id; showNotification shows the
     * system notification while it runs and when it completes.
     */
    public long download(String url, boolean showNotification) {
        Context context = CommonUtils.getContext();
        // Nothing unregisters them, so this flag stops a second download from adding a second
        // receiver and observer.
        if (!registered) {
            IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            if (Build.VERSION.SDK_INT >= 33) {
                // From API 33 the overload with flags is used; the receiver is exported so the
                // system's completion broadcast can reach it.
                context.registerReceiver(completeReceiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                context.registerReceiver(completeReceiver, filter);
            }
            context.getContentResolver().registerContentObserver(
                    Uri.parse("content://downloads/my_downloads"), true, progressObserver);
            registered = true;
        }
        Uri uri = Uri.parse(url);
        // The URL's last path segment is both the title and the file name: a URL ending in
        // /files/a.zip saves a.zip, and one with no path gets download.
        String name = uri.getLastPathSegment() == null ? "download" : uri.getLastPathSegment();
        DownloadManager.Request request = new DownloadManager.Request(uri)
                .setTitle(name)
                .setNotificationVisibility(showNotification
                        ? DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
                        : DownloadManager.Request.VISIBILITY_HIDDEN)
                .setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, name);
        // Replaces any earlier id before the new download can report.
        currentId = manager().enqueue(request);
        return currentId;
    }
}
