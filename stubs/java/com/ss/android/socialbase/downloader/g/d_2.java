/*
 * Stand-in for the ad downloader SDK (com.ss.android.socialbase.downloader, not served), obfuscated
 * type g.d_2: task info (plain side), the task with its callbacks and its three listener lists.
 * Members called by m/e*.java only.
 */
package com.ss.android.socialbase.downloader.g;

import android.util.SparseArray;

import com.ss.android.socialbase.downloader.b.h;
import com.ss.android.socialbase.downloader.d.aa;

import java.util.EnumMap;
import java.util.Map;

public class d_2 {
    public c a;
    public com.ss.android.socialbase.downloader.downloader.i c_3;
    /** The single listener of each list type. */
    public final Map<h, aa> d = new EnumMap<>(h.class);
    public final SparseArray<aa> f = new SparseArray<>();
    public final SparseArray<aa> g = new SparseArray<>();
    public final SparseArray<aa> h_3 = new SparseArray<>();
    public com.ss.android.socialbase.downloader.d.ad i;
    public com.ss.android.socialbase.downloader.d.z j;
    public com.ss.android.socialbase.downloader.d.o k;
    public com.ss.android.socialbase.downloader.d.ab l;
    public com.ss.android.socialbase.downloader.d.y n;
    public com.ss.android.socialbase.downloader.d.s o;
    public com.ss.android.socialbase.downloader.downloader.s p;
    public com.ss.android.socialbase.downloader.d.aj q;
    public com.ss.android.socialbase.downloader.d.u s;
    public com.ss.android.socialbase.downloader.d.n t;

    /** Type number to list type; unknown numbers give MAIN. */
    public static h e0(int type) {
        h[] values = h.values();
        return type >= 0 && type < values.length ? values[type] : h.MAIN;
    }

    public SparseArray<aa> a(h type) {
        if (type == h.SUB) return g;
        if (type == h.NOTIFICATION) return h_3;
        return f;
    }

    public void b(int key, aa listener) {
        put(h.MAIN, key, listener);
    }

    public void f(int key, aa listener) {
        put(h.SUB, key, listener);
    }

    public void j(int key, aa listener) {
        put(h.NOTIFICATION, key, listener);
    }

    /** Replaces the contents of target with those of source. */
    public void d(SparseArray<aa> target, SparseArray<aa> source) {
        target.clear();
        for (int n = 0; n < source.size(); n++) {
            target.put(source.keyAt(n), source.valueAt(n));
        }
    }

    private void put(h type, int key, aa listener) {
        SparseArray<aa> list = a(type);
        synchronized (list) {
            list.put(key, listener);
        }
        d.put(type, listener);
    }
}
