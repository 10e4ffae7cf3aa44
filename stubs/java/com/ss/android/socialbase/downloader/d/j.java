/*
 * Stand-in for the ad downloader SDK (com.ss.android.socialbase.downloader, not served), obfuscated
 * type d.j: download listener (remote side); a() is the identity used as a list key. Members called by m/e*.java only.
 */
package com.ss.android.socialbase.downloader.d;

import android.os.RemoteException;

public interface j {
    void c(com.ss.android.socialbase.downloader.g.c task) throws RemoteException;

    void Q(com.ss.android.socialbase.downloader.g.c task) throws RemoteException;

    void I(com.ss.android.socialbase.downloader.g.c task) throws RemoteException;

    void G(com.ss.android.socialbase.downloader.g.c task) throws RemoteException;

    void M(com.ss.android.socialbase.downloader.g.c task) throws RemoteException;

    void t(com.ss.android.socialbase.downloader.g.c task) throws RemoteException;

    void b(com.ss.android.socialbase.downloader.g.c task) throws RemoteException;

    void a(com.ss.android.socialbase.downloader.g.c task) throws RemoteException;

    void y(com.ss.android.socialbase.downloader.g.c task) throws RemoteException;

    void F(com.ss.android.socialbase.downloader.g.c task, com.ss.android.socialbase.downloader.e.a_2 e) throws RemoteException;

    void D(com.ss.android.socialbase.downloader.g.c task, com.ss.android.socialbase.downloader.e.a_2 e) throws RemoteException;

    void w(com.ss.android.socialbase.downloader.g.c task, com.ss.android.socialbase.downloader.e.a_2 e) throws RemoteException;

    int a() throws RemoteException;

    /** Local implementation base. */
    abstract class a_2 implements j {
    }
}
