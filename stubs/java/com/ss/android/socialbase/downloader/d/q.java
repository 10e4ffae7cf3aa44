/*
 * Stand-in for the ad downloader SDK (com.ss.android.socialbase.downloader, not served), obfuscated
 * type d.q: space check (remote side). Members called by m/e*.java only.
 */
package com.ss.android.socialbase.downloader.d;

import android.os.RemoteException;

public interface q {
    boolean q0(long shortage, long insufficient, p runnable) throws RemoteException;

    /** Local implementation base. */
    abstract class a_2 implements q {
    }
}
