/*
 * Returns ANDROID_ID when the system has one; otherwise it reads an id from private preferences,
 * creating and storing a random 32-character hex id the first time.
 */
package com.evvinix.common.lib.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * The device id sent as uid: the system's ANDROID_ID, or else a random id made once and kept.
 */
public class DeviceIdUtil {

    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SharedPreferences prefs = context.getSharedPreferences("device_id", Context.MODE_PRIVATE);
        id = prefs.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            // apply writes in the background; the id is returned at once and stays the same until
            // the app's data is cleared.
            prefs.edit().putString("id", id).apply();
        }
        return id;
    }
}
