/*
 * Stand-in for the ad downloader SDK (com.ss.android.socialbase.downloader, not served): debug log.
 * Members called only.
 */
package com.ss.android.socialbase.downloader.logger;

import android.util.Log;

public class DownloadLogger {
    public static boolean isDebug() {
        return Log.isLoggable("DownloadLogger", Log.DEBUG);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
