/*
 * Static helpers that join their string arguments in the order given. logParts writes the result
 * at debug level and logThrowable at error level, with the throwable's toString appended.
 * buildMessage only returns the joined builder and logs nothing.
 */
package com.evvinix.common.lib.listener;

import android.util.Log;

/**
 * Log lines of the ad event listeners, built from parts.
 */
public class AdEventLog {
    public static void logParts(String a, String b, String c, String d, String tag) {
        Log.d(tag, a + b + c + d);
    }

    public static void logThrowable(String prefix, Throwable e, String tag) {
        Log.e(tag, prefix + e);
    }

    public static StringBuilder buildMessage(String a, String b, String c, String d, String e) {
        return new StringBuilder(a).append(b).append(c).append(d).append(e);
    }
}
