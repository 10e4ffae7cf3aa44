/*
 * Exposes the platform's system-property calls by looking up the matching static method of
 * android.os.SystemProperties through ApiHelper reflection and invoking it with a null receiver,
 * since the methods are static. The typed getters box the default and then unbox the result, so a
 * null result from the reflective call throws NullPointerException.
 */
package android.util;

import com.android.gallery3d.common.ApiHelper;

public class SystemProperties {

    /**
     * Repeats the reflective method lookup on every call, because nothing is cached.
     */
    public static String get(String key) {
        return (String) ApiHelper.invokeMethod(
                ApiHelper.findPublicMethod("android.os.SystemProperties", "get", String.class), null, key);
    }

    public static String get(String key, String defaultValue) {
        return (String) ApiHelper.invokeMethod(
                ApiHelper.findPublicMethod("android.os.SystemProperties", "get", String.class, String.class), null,
                key, defaultValue);
    }

    /**
     * Long.TYPE selects the overload taking a primitive long, and Long.valueOf boxes the default
     * for the reflective argument list.
     */
    public static long getLong(String key, long defaultValue) {
        return ((Long) ApiHelper.invokeMethod(
                ApiHelper.findPublicMethod("android.os.SystemProperties", "getLong", String.class, Long.TYPE), null,
                key, Long.valueOf(defaultValue))).longValue();
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return ((Boolean) ApiHelper.invokeMethod(
                ApiHelper.findPublicMethod("android.os.SystemProperties", "getBoolean", String.class, Boolean.TYPE),
                null, key, Boolean.valueOf(defaultValue))).booleanValue();
    }

    public static int getInt(String key, int defaultValue) {
        return ((Integer) ApiHelper.invokeMethod(
                ApiHelper.findPublicMethod("android.os.SystemProperties", "getInt", String.class, Integer.TYPE), null,
                key, Integer.valueOf(defaultValue))).intValue();
    }

    /**
     * Discards the reflective call's return value.
     */
    public static void set(String key, String value) {
        ApiHelper.invokeMethod(
                ApiHelper.findPublicMethod("android.os.SystemProperties", "set", String.class, String.class), null,
                key, value);
    }
}
