/*
 * Wraps one shared preferences file as a process-wide singleton with string reads and writes.
 */
package com.evvinix.common.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.evvinix.camera.magic.MyApp;

/**
 * A key-value store that every process of the app reads alike: the wallpaper screen writes the
 * wallpaper "path" and the "service" in use, the live-wallpaper services read "path", and the
 * unlocked template ids are kept as JSON under their faceId. Each read opens the preferences
 * file with MODE_MULTI_PROCESS, so a value another process wrote is seen; each write is committed
 * to disk at once.
 */
public class SPUtil {
    public static final String NAME = "inter_process_store";

    /** The store, set by getInterProcess(). */
    public static SPUtil store;

    /**
     * Synchronized so two threads cannot both create the instance on first use.
     */
    public static synchronized SPUtil getInterProcess() {
        if (store == null) {
            store = new SPUtil();
        }
        return store;
    }

    @SuppressWarnings("deprecation")
    private SharedPreferences prefs() {
        // Fetched on every call, because with MODE_MULTI_PROCESS the file is reread when it is
        // fetched.
        return CommonUtils.getContext().getSharedPreferences(NAME, Context.MODE_MULTI_PROCESS);
    }

    /** The value under key, or null. */
    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    public void putString(String key, String value) {
        // commit writes synchronously, so a reader sees the value once this returns; a null value
        // removes the key.
        prefs().edit().putString(key, value).commit();
    }
}
