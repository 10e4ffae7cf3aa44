/*
 * Stand-in for the ad downloader SDK (com.ss.android.socialbase.downloader, not served), obfuscated
 * type g.a_2: task info (remote side): the task and its callbacks. Members called by m/e*.java only.
 */
package com.ss.android.socialbase.downloader.g;

import android.os.RemoteException;

public interface a_2 {
    c a() throws RemoteException;

    com.ss.android.socialbase.downloader.d.f b() throws RemoteException;

    com.ss.android.socialbase.downloader.d.ac c() throws RemoteException;

    com.ss.android.socialbase.downloader.d.ai d() throws RemoteException;

    com.ss.android.socialbase.downloader.d.i e() throws RemoteException;

    com.ss.android.socialbase.downloader.d.g f() throws RemoteException;

    int a(int type) throws RemoteException;

    com.ss.android.socialbase.downloader.d.j a(int type, int index) throws RemoteException;

    com.ss.android.socialbase.downloader.d.j i(int type) throws RemoteException;

    com.ss.android.socialbase.downloader.d.k j() throws RemoteException;

    com.ss.android.socialbase.downloader.d.w g() throws RemoteException;

    com.ss.android.socialbase.downloader.d.q i() throws RemoteException;

    com.ss.android.socialbase.downloader.d.h k() throws RemoteException;

    com.ss.android.socialbase.downloader.d.ak h() throws RemoteException;

    com.ss.android.socialbase.downloader.d.m l() throws RemoteException;

    /** Local implementation base. */
    abstract class a_3 implements a_2 {
    }
}
