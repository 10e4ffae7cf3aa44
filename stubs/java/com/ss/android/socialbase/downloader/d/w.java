/*
 * Stand-in for the ad downloader SDK (com.ss.android.socialbase.downloader, not served), obfuscated
 * type d.w: list filter (remote side). Members called by m/e*.java only.
 */
package com.ss.android.socialbase.downloader.d;

import android.os.RemoteException;

public interface w {
    boolean r0(v sink) throws RemoteException;

    /** Local implementation base. */
    abstract class a_2 implements w {
    }
}
