/*
 * Stand-in for the ad downloader SDK (com.ss.android.socialbase.downloader, not served), obfuscated
 * type d.aj: task validator (plain side). Members called by m/e*.java only.
 */
package com.ss.android.socialbase.downloader.d;

public interface aj {
    boolean a(com.ss.android.socialbase.downloader.g.c task);

    boolean b(com.ss.android.socialbase.downloader.g.c task);

    boolean c(com.ss.android.socialbase.downloader.g.c task);
}
