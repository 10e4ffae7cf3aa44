/*
 * Adapts a d.f delegate to downloader.i by forwarding a(long) unchanged; if the call throws
 * RemoteException the trace is printed and 0 is returned instead.
 */
package com.ss.android.socialbase.downloader.m;

import android.os.RemoteException;

public final class e$11 implements com.ss.android.socialbase.downloader.downloader.i {

    public final com.ss.android.socialbase.downloader.d.f a;

    public e$11(com.ss.android.socialbase.downloader.d.f delegate) {
        this.a = delegate;
    }

    @Override
    public int a(long l) {
        try {
            return a.a(l);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }
        
}
