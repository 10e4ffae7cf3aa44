/*
 * Adapts a d.g delegate to the o interface, passing the task, the exception and the event type
 * through unchanged.
 */
package com.ss.android.socialbase.downloader.m;

import android.os.RemoteException;

import com.ss.android.socialbase.downloader.d.o;

public final class e$13 implements o {

    public final com.ss.android.socialbase.downloader.d.g a;

    public e$13(com.ss.android.socialbase.downloader.d.g delegate) {
        this.a = delegate;
    }

    @Override
    public void d(com.ss.android.socialbase.downloader.g.c task, com.ss.android.socialbase.downloader.e.a_2 e, int eventType) {
        // A null task is dropped here without reaching the delegate; a RemoteException from the
        // delegate is printed and swallowed.
        if (task == null) {
            return;
        }
        try {
            a.d(task, e, eventType);
        } catch (RemoteException e1) {
            e1.printStackTrace();
        }
    }

}
