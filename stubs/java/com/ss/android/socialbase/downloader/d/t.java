/*
 * Stand-in for the ad downloader SDK (com.ss.android.socialbase.downloader, not served), obfuscated
 * type d.t: download listener that also takes the Q event. Members called by m/e*.java only.
 */
package com.ss.android.socialbase.downloader.d;

public interface t extends aa {
}
