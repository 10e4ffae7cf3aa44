/*
 * Adapts an ak delegate to downloader.s by forwarding a(id, mode) unchanged; when the call throws
 * RemoteException the trace is printed and 0 is returned.
 */
package com.ss.android.socialbase.downloader.m;

import android.os.RemoteException;

import com.ss.android.socialbase.downloader.d.ak;
import com.ss.android.socialbase.downloader.downloader.s;

public final class e$21 implements s {

    public final ak a;

    public e$21(ak delegate) {
        this.a = delegate;
    }

    @Override
    public long a(int id, int mode) {
        try {
            return a.a(id, mode);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

}
