/*
 * Stand-in for the ad downloader SDK (com.ss.android.socialbase.downloader, not served), obfuscated
 * type d.n: task interceptor (plain side). Members called by m/e*.java only.
 */
package com.ss.android.socialbase.downloader.d;

public interface n {
    void a(com.ss.android.socialbase.downloader.g.c task) throws com.ss.android.socialbase.downloader.e.a_2;

    boolean b(com.ss.android.socialbase.downloader.g.c task);
}
