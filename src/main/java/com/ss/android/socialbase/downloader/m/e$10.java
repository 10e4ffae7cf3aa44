/*
 * Adapts an ai delegate to the aj interface by forwarding each of the three task checks a, b and c
 * to the same-named ai method with the same task. Each call that throws RemoteException prints the
 * trace and answers false, so a failed call reads as a negative check.
 */
package com.ss.android.socialbase.downloader.m;

import android.os.RemoteException;

import com.ss.android.socialbase.downloader.d.ai;
import com.ss.android.socialbase.downloader.d.aj;

public final class e$10 implements aj {


    public final ai val$a;

    public e$10(ai delegate) {
        this.val$a = delegate;
    }

    @Override
    public boolean a(com.ss.android.socialbase.downloader.g.c task) {
        try {
            return val$a.a(task);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean b(com.ss.android.socialbase.downloader.g.c task) {
        try {
            return val$a.b(task);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean c(com.ss.android.socialbase.downloader.g.c task) {
        try {
            return val$a.c(task);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

}
