/*
 * Stand-in for the ad downloader SDK (com.ss.android.socialbase.downloader, not served), obfuscated
 * type d.an: speed sink (plain side). Members called by m/e*.java only.
 */
package com.ss.android.socialbase.downloader.d;

public interface an {
    void a(int downloadId, int speedBytes);
}
