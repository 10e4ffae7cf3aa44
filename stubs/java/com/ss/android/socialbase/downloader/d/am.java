/*
 * Stand-in for the ad downloader SDK (com.ss.android.socialbase.downloader, not served), obfuscated
 * type d.am: speed sink (remote side). Members called by m/e*.java only.
 */
package com.ss.android.socialbase.downloader.d;

import android.os.RemoteException;

public interface am {
    void a(int downloadId, int speedBytes) throws RemoteException;

    /** Local implementation base. */
    abstract class a_2 implements am {
    }
}
