/*
 * Stand-in for the ad downloader SDK (com.ss.android.socialbase.downloader, not served): the
 * downloader's shared components. Members called by downloadlib only; it downloads nothing.
 */
package com.ss.android.socialbase.downloader.downloader;

import android.content.Context;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

import org.json.JSONObject;

public class DownloadComponentManager {
    /** Receives the downloader's events (download_connect and others). */
    public interface EventReporter {
        void onEvent(DownloadInfo info, String event, JSONObject json);
    }

    /** Device ids put into monitor records. */
    public interface DeviceInfoProvider {
        String getDeviceId();

        String getAppId();

        int getUpdateVersion();
    }

    public static volatile EventReporter eventReporter;
    public static int flags;
    private static volatile Context appContext;
    private static volatile DeviceInfoProvider deviceInfoProvider;

    public static Context getAppContext() {
        return appContext;
    }

    static void setAppContext(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static void setLaunchHandler(Object handler) {
    }

    public static void configure(DownloaderBuilder downloaderBuilder) {
    }

    public static DeviceInfoProvider getDeviceInfoProvider() {
        return deviceInfoProvider;
    }

    public static void onPackageInfoFailed() {
    }
}
