/*
 * Stand-in for the ad downloader SDK (com.ss.android.socialbase.downloader, not served): the
 * downloader singleton. Members called by downloadlib only.
 */
package com.ss.android.socialbase.downloader.downloader;

import android.content.Context;

public class DownloaderManager {
    public static volatile DownloaderManager instance;

    public DownloaderManager(DownloaderBuilder builder) {
        DownloadComponentManager.configure(builder);
    }

    /** Also records the application context for DownloadComponentManager.getAppContext(). */
    public static DownloaderManager getInstance(Context context) {
        DownloadComponentManager.setAppContext(context);
        if (instance == null) {
            synchronized (DownloaderManager.class) {
                if (instance == null) {
                    instance = new DownloaderManager(new DownloaderBuilder());
                }
            }
        }
        return instance;
    }
}
