/*
 * Stand-in for the ad downloader SDK (com.ss.android.socialbase.downloader, not served), obfuscated
 * type d.z: flag (plain side). Members called by m/e*.java only.
 */
package com.ss.android.socialbase.downloader.d;

public interface z {
    boolean a();
}
