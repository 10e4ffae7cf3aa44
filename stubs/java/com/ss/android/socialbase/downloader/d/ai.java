/*
 * Stand-in for the ad downloader SDK (com.ss.android.socialbase.downloader, not served), obfuscated
 * type d.ai: task validator (remote side). Members called by m/e*.java only.
 */
package com.ss.android.socialbase.downloader.d;

import android.os.RemoteException;

public interface ai {
    boolean a(com.ss.android.socialbase.downloader.g.c task) throws RemoteException;

    boolean b(com.ss.android.socialbase.downloader.g.c task) throws RemoteException;

    boolean c(com.ss.android.socialbase.downloader.g.c task) throws RemoteException;

    /** Local implementation base. */
    abstract class a_2 implements ai {
    }
}
