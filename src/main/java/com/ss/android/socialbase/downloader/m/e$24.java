/*
 * Adapts a d.h delegate to u, forwarding the path and name strings unchanged to a(path, name) and
 * returning its Uri; a RemoteException is printed and null is returned instead.
 */
package com.ss.android.socialbase.downloader.m;

import android.net.Uri;
import android.os.RemoteException;

import com.ss.android.socialbase.downloader.d.u;

public final class e$24 implements u {

    public final com.ss.android.socialbase.downloader.d.h val$a;


    public e$24(com.ss.android.socialbase.downloader.d.h delegate) {
        this.val$a = delegate;
    }


    @Override
    public Uri a(String path, String name) {
        try {
            return val$a.a(path, name);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }
        
}
