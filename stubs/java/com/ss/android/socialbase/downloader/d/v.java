/*
 * Stand-in for the ad downloader SDK (com.ss.android.socialbase.downloader, not served), obfuscated
 * type d.v: name-list sink (remote side). Members called by m/e*.java only.
 */
package com.ss.android.socialbase.downloader.d;

import android.os.RemoteException;
import java.util.List;

public interface v {
    void a(List<String> names) throws RemoteException;

    boolean a() throws RemoteException;

    /** Local implementation base. */
    abstract class a_2 implements v {
    }
}
