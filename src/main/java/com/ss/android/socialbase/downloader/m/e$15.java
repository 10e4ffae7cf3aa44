/*
 * Adapts a w delegate to y: a(x) first wraps the local x as a v through e.t, then asks w.r0 with
 * that wrapper, answering false on RemoteException.
 */
package com.ss.android.socialbase.downloader.m;

import android.os.RemoteException;

import com.ss.android.socialbase.downloader.d.w;
import com.ss.android.socialbase.downloader.d.x;
import com.ss.android.socialbase.downloader.d.y;

public final class e$15 implements y {

    public final w a;

    public e$15(w delegate) {
        this.a = delegate;
    }

    @Override
    public boolean a(x sink) {
        try {
            return a.r0(e.t(sink));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }
}
