/*
 * Stand-in for the ad downloader SDK (com.ss.android.socialbase.downloader, not served), obfuscated
 * type d.m: task interceptor (remote side). Members called by m/e*.java only.
 */
package com.ss.android.socialbase.downloader.d;

import android.os.RemoteException;

public interface m {
    void a(com.ss.android.socialbase.downloader.g.c task) throws RemoteException;

    boolean b(com.ss.android.socialbase.downloader.g.c task) throws RemoteException;

    /** Local implementation base. */
    abstract class a_2 implements m {
    }
}
