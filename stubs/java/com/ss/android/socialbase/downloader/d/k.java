/*
 * Stand-in for the ad downloader SDK (com.ss.android.socialbase.downloader, not served), obfuscated
 * type d.k: JSON handler (remote side, JSON as text). Members called by m/e*.java only.
 */
package com.ss.android.socialbase.downloader.d;

import android.os.RemoteException;

public interface k {
    void a(String json) throws RemoteException;

    int[] b() throws RemoteException;

    String a() throws RemoteException;

    /** Local implementation base. */
    abstract class a_2 implements k {
    }
}
