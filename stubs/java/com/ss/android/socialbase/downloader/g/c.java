/*
 * Stand-in for the ad downloader SDK (com.ss.android.socialbase.downloader, not served), obfuscated
 * type g.c: download task. Members called by m/e*.java only.
 */
package com.ss.android.socialbase.downloader.g;

public class c {
}
