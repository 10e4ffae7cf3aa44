/*
 * Stand-in for the ad downloader SDK (com.ss.android.socialbase.downloader, not served), obfuscated
 * type d.ad: save-path callback (plain side). Members called by m/e*.java only.
 */
package com.ss.android.socialbase.downloader.d;

public interface ad {
    String a();

    boolean a(boolean saveToPublicDir);

    void B(int id, com.ss.android.socialbase.downloader.g.c task, String filePath, String fileUri);
}
