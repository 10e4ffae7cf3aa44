/*
 * Stand-in for the ad app-downloader SDK (com.ss.android.socialbase.appdownloader, not served):
 * the singleton the downloadlib configures. Members called only; it downloads nothing.
 */
package com.ss.android.socialbase.appdownloader;

import android.content.Context;

public class AppDownloader {
    private static volatile AppDownloader instance;

    public Object notificationHandler;
    public Object installGuideHandler;
    public String defaultSavePath;
    public String pathName;

    public static AppDownloader getInstance() {
        if (instance == null) {
            synchronized (AppDownloader.class) {
                if (instance == null) {
                    instance = new AppDownloader();
                }
            }
        }
        return instance;
    }

    public void init(Context context, Object depend, Object appStatusHandler, Object installHandler) {
    }
}
