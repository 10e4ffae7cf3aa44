/*
 * Stand-in for the ad downloader SDK (com.ss.android.socialbase.downloader, not served), obfuscated
 * type d.ac: save-path callback (remote side). Members called by m/e*.java only.
 */
package com.ss.android.socialbase.downloader.d;

import android.os.RemoteException;

public interface ac {
    String a() throws RemoteException;

    boolean a(boolean saveToPublicDir) throws RemoteException;

    void B(int id, com.ss.android.socialbase.downloader.g.c task, String filePath, String fileUri) throws RemoteException;

    /** Local implementation base. */
    abstract class a_2 implements ac {
    }
}
