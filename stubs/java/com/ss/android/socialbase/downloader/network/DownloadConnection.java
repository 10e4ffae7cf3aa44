/*
 * Stand-in for the ad downloader SDK (com.ss.android.socialbase.downloader, not served): one
 * download connection. Members called only.
 */
package com.ss.android.socialbase.downloader.network;

public interface DownloadConnection {
    int getResponseCode() throws Exception;
}
