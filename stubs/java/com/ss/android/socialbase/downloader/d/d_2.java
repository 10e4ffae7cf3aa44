/*
 * Stand-in for the ad downloader SDK (com.ss.android.socialbase.downloader, not served), obfuscated
 * type d.d_2: JSON handler that can also supply an int array. Members called by m/e*.java only.
 */
package com.ss.android.socialbase.downloader.d;

public abstract class d_2 implements ab {
    public abstract int[] a();
}
