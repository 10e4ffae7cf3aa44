/*
 * Provides static entry points that send lines to Logger at a fixed level. Everything is dropped
 * while enabled is false, which is the starting value.
 */
package com.obmevel.android.p1.common.log;

/**
 * Static log calls of the plug-in; nothing is written until setEnabled(true).
 */
public class LOG {
    /**
     * volatile makes a change from any thread visible to the next log call.
     */
    public static volatile boolean enabled = false;

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static void setTag(String tag) {
        Logger.setTag(tag);
    }

    public static void i(String tag, String msg) {
        // The message string is built by the caller before this check, so concatenation still
        // costs time while logging is off.
        if (enabled) Logger.write("INFO", tag, msg, null);
    }

    public static void d(String tag, String msg) {
        if (enabled) Logger.write("DEBUG", tag, msg, null);
    }

    public static void w(String tag, String msg) {
        if (enabled) Logger.write("WARN", tag, msg, null);
    }

    public static void e(String tag, String msg) {
        if (enabled) Logger.write("ERROR", tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable t) {
        if (enabled) Logger.write("ERROR", tag, msg, t);
    }
}
