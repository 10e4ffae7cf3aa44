/*
 * Stand-in for the ad downloader SDK (com.ss.android.socialbase.downloader, not served): download
 * notifications. Members called only; posts nothing, so there is nothing to cancel.
 */
package com.ss.android.socialbase.downloader.notification;

public class DownloadNotificationManager {
    private static final DownloadNotificationManager INSTANCE = new DownloadNotificationManager();

    public static DownloadNotificationManager getInstance() {
        return INSTANCE;
    }

    public void cancelNotification(int downloadId) {
    }
}
