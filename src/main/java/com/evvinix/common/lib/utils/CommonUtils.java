package com.evvinix.common.lib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evvinix.camera.magic.MyApp;

/**
 * The application context for the library code, and the current network type.
 */
public class CommonUtils {

    public static Context getContext() {
        return MyApp.instance;
    }

    /** The ConnectivityManager type of the active network (TYPE_WIFI, TYPE_MOBILE...), -1 if none. */
    @SuppressWarnings("deprecation")
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return -1;
        }
        return info.getType();
    }
}
