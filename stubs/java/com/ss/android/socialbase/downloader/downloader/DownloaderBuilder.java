/*
 * Stand-in for the ad downloader SDK (com.ss.android.socialbase.downloader, not served): the
 * downloader's configuration. Fields set by downloadlib only.
 */
package com.ss.android.socialbase.downloader.downloader;

import com.ss.android.socialbase.downloader.depend.NotificationClickCallback;

public class DownloaderBuilder {
    public Object depend;
    public NotificationClickCallback notificationClickCallback;
    public Object cacheHandler;
}
