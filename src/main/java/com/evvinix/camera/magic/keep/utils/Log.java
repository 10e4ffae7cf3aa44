/*
 * Reads the system property debug.magic.log.enabled once, through reflection on
 * android.os.SystemProperties, and writes debug lines with a "live_" tag prefix only when that
 * property equals "1".
 */
package com.evvinix.camera.magic.keep.utils;

import android.text.TextUtils;

import java.lang.reflect.Method;

public class Log {
    public static final boolean ENABLED;
    private final static String TAG_PREFIX = "live_";
    private static final String LOG_ENABLED_PROPERTY = "debug.magic.log.enabled";
    static  {
        // Default used when the reflective lookup fails, so any failure leaves logging off.
        String value = "0";
        try {
            Class c = Class.forName("android.os.SystemProperties");
            Method getMethod = c.getMethod("get", String.class, String.class);
            value = (String) getMethod.invoke(c, LOG_ENABLED_PROPERTY, "0");
        } catch (final Exception e) {
            String msg = "getProperty exception: " + e;
            // the flag is not assigned yet while this block runs, so this reads false
            if (Log.ENABLED) {
                android.util.Log.e(TAG_PREFIX + "Log", msg);
            }
        }
        // Only the exact string "1" turns logging on; values such as "true" or "01" leave it off.
        ENABLED = TextUtils.equals("1", value);
    }
    public static void logDebug(String tag, String msg) {
        if (!ENABLED) return;
        android.util.Log.d(TAG_PREFIX + tag, msg);
    }


}
