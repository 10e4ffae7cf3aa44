/*
 * Adapts a d.i delegate to the z interface: a() returns the delegate's answer, or false after
 * printing the trace when the call throws RemoteException.
 */
package com.ss.android.socialbase.downloader.m;

import android.os.RemoteException;

import com.ss.android.socialbase.downloader.d.z;

public final class e$22 implements z {

    public final com.ss.android.socialbase.downloader.d.i a;

    public e$22(com.ss.android.socialbase.downloader.d.i delegate) {
        this.a = delegate;
    }

    @Override
    public boolean a() {
        try {
            return a.a();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

}
