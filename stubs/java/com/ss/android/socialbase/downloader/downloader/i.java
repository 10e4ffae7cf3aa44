/*
 * Stand-in for the ad downloader SDK (com.ss.android.socialbase.downloader, not served), obfuscated
 * type downloader.i: counter (plain side). Members called by m/e*.java only.
 */
package com.ss.android.socialbase.downloader.downloader;

public interface i {
    int a(long value);
}
