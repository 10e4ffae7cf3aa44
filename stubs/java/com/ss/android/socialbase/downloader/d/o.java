/*
 * Stand-in for the ad downloader SDK (com.ss.android.socialbase.downloader, not served), obfuscated
 * type d.o: event sink (plain side). Members called by m/e*.java only.
 */
package com.ss.android.socialbase.downloader.d;

public interface o {
    void d(com.ss.android.socialbase.downloader.g.c task, com.ss.android.socialbase.downloader.e.a_2 e, int eventType);
}
