/*
 * Stand-in for the ad downloader SDK (com.ss.android.socialbase.downloader, not served), obfuscated
 * type d.g: event sink (remote side). Members called by m/e*.java only.
 */
package com.ss.android.socialbase.downloader.d;

import android.os.RemoteException;

public interface g {
    void d(com.ss.android.socialbase.downloader.g.c task, com.ss.android.socialbase.downloader.e.a_2 e, int eventType) throws RemoteException;

    /** Local implementation base. */
    abstract class a_2 implements g {
    }
}
