/*
 * Stand-in for the ad downloader SDK (com.ss.android.socialbase.downloader, not served), obfuscated
 * type b.h: listener list type. Members called by m/e*.java only.
 */
package com.ss.android.socialbase.downloader.b;

public enum h {
    MAIN, SUB, NOTIFICATION
}
