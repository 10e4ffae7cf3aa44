/*
 * Stand-in for the ad downloader SDK (com.ss.android.socialbase.downloader, not served), obfuscated
 * type d.f: counter (remote side). Members called by m/e*.java only.
 */
package com.ss.android.socialbase.downloader.d;

import android.os.RemoteException;

public interface f {
    int a(long value) throws RemoteException;

    /** Local implementation base. */
    abstract class a_2 implements f {
    }
}
