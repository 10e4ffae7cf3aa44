/*
 * Stand-in for the ad app-downloader SDK (com.ss.android.socialbase.appdownloader, not served):
 * a callback with no required members. Type only.
 */
package com.ss.android.socialbase.appdownloader.callback;

public interface AppDownloadCallback {
}
