/*
 * Closes a Closeable while swallowing any failure; null does nothing.
 */
package com.obmevel.android.p1.common.utils;

import java.io.Closeable;

public class IoUtils {
    /** Closes quietly; null is ignored. */
    public static void close(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (Throwable ignored) {
        }
    }
}
