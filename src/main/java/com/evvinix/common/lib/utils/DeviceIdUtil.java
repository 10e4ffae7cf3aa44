package com.evvinix.common.lib.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * The device's id for the mind-test requests: its ANDROID_ID ("" when the device has none).
 */
public class DeviceIdUtil {

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
