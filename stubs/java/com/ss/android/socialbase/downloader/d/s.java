/*
 * Stand-in for the ad downloader SDK (com.ss.android.socialbase.downloader, not served), obfuscated
 * type d.s: space check (plain side). Members called by m/e*.java only.
 */
package com.ss.android.socialbase.downloader.d;

public interface s {
    boolean a(long shortage, long insufficient, r runnable);
}
