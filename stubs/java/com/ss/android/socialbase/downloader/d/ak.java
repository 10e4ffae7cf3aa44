/*
 * Stand-in for the ad downloader SDK (com.ss.android.socialbase.downloader, not served), obfuscated
 * type d.ak: per-download number source (remote side). Members called by m/e*.java only.
 */
package com.ss.android.socialbase.downloader.d;

import android.os.RemoteException;

public interface ak {
    long a(int downloadId, int mode) throws RemoteException;

    /** Local implementation base. */
    abstract class a_2 implements ak {
    }
}
