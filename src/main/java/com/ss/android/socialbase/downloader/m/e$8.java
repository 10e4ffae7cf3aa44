/*
 * Adapts an m delegate to the n interface, the reverse direction of the wrapper built by e.o; both
 * methods pass the task through unchanged.
 */
package com.ss.android.socialbase.downloader.m;

import android.os.RemoteException;

import com.ss.android.socialbase.downloader.d.m;
import com.ss.android.socialbase.downloader.d.n;

public final class e$8 implements n {

    public final m a;

    public e$8(m delegate) {
        this.a = delegate;
    }

    @Override
    public void a(com.ss.android.socialbase.downloader.g.c task) throws com.ss.android.socialbase.downloader.e.a_2 {
        try {
            a.a(task);
        } catch (RemoteException e) {
            // Unlike b(), this failure is not swallowed: the RemoteException becomes an a_2 with
            // code 1008 and the original as cause, so the caller sees it through the declared a_2.
            throw new com.ss.android.socialbase.downloader.e.a_2(1008, e);
        }
    }

    @Override
    public boolean b(com.ss.android.socialbase.downloader.g.c task) {
        try {
            return a.b(task);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

}
