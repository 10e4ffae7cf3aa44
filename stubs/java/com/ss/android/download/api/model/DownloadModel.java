/*
 * Stand-in for the ad download API (com.ss.android.download.api, not served): what is to be
 * downloaded. Members called only.
 */
package com.ss.android.download.api.model;

public interface DownloadModel {
    /** Identifies the download; handlers are kept per key. */
    String getKey();
}
