/*
 * Stand-in for the ad downloader SDK (com.ss.android.socialbase.downloader, not served), obfuscated
 * type d.h: URI resolver (remote side). Members called by m/e*.java only.
 */
package com.ss.android.socialbase.downloader.d;

import android.os.RemoteException;
import android.net.Uri;

public interface h {
    Uri a(String uri, String packageName) throws RemoteException;

    /** Local implementation base. */
    abstract class a_2 implements h {
    }
}
