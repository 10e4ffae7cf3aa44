/*
 * Stand-in for the ad downloader SDK (com.ss.android.socialbase.downloader, not served): hooks for
 * clicks on download notifications. Members called only.
 */
package com.ss.android.socialbase.downloader.depend;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

public interface NotificationClickCallback {
    boolean interceptNotificationClick(DownloadInfo downloadInfo);

    boolean interceptFailedClick(DownloadInfo downloadInfo);

    boolean isDeleteDialogDisabled(DownloadInfo downloadInfo);
}
