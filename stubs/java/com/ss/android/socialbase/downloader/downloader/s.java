/*
 * Stand-in for the ad downloader SDK (com.ss.android.socialbase.downloader, not served), obfuscated
 * type downloader.s: per-download number source (plain side). Members called by m/e*.java only.
 */
package com.ss.android.socialbase.downloader.downloader;

public interface s {
    long a(int downloadId, int mode);
}
