/*
 * Adapts a q delegate to s: the two long values pass through unchanged, while the r callback is
 * wrapped as a p through e.p before q0 is called; RemoteException yields false.
 */
package com.ss.android.socialbase.downloader.m;

import android.os.RemoteException;

import com.ss.android.socialbase.downloader.d.q;
import com.ss.android.socialbase.downloader.d.r;
import com.ss.android.socialbase.downloader.d.s;

public final class e$19 implements s {

    public final q a;

    public e$19(q delegate) {
        this.a = delegate;
    }

    @Override
    public boolean a(long shortage, long downloaded, r runnable) {
        try {
            return a.q0(shortage, downloaded, e.p(runnable));
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

}
