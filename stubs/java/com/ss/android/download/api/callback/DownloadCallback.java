/*
 * Stand-in for the ad download API (com.ss.android.download.api.callback, not served): download callback. Type only.
 */
package com.ss.android.download.api.callback;

public interface DownloadCallback {
}
