/*
 * Adapts a k delegate to d.d_2, converting JSON objects to strings on the way in and turning
 * RemoteException into fixed fallbacks: an empty string from b() and null from a().
 */
package com.ss.android.socialbase.downloader.m;

import android.os.RemoteException;

import com.ss.android.socialbase.downloader.d.k;

import org.json.JSONObject;

public final class e$14 extends com.ss.android.socialbase.downloader.d.d_2 {

    public final k a;

    public e$14(k delegate) {
        this.a = delegate;
    }


    @Override
    public void a(JSONObject jsonObject) {
        try {
            // The object crosses as its toString() text; e.n parses it back with new JSONObject on
            // the other side.
            a.a(jsonObject.toString());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String b() {
        try {
            return a.a();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public int[] a() {
        try {
            return a.b();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }
}
