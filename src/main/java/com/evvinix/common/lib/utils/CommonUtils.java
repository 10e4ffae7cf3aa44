/*
 * Gives the app context from MyApp.instance and reports the type of the connected network.
 */
package com.evvinix.common.lib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evvinix.camera.magic.MyApp;

/**
 * App-wide helpers of the common lib.
 */
public class CommonUtils {

    /** The application context. */
    public static Context getContext() {
        return MyApp.instance;
    }

    /**
     * Type of the active network (ConnectivityManager.TYPE_WIFI, TYPE_MOBILE ...), -1 when there
     * is none.
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and a missing active network both end in -1.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // An active network that is not connected also gives -1.
        return info == null || !info.isConnected() ? -1 : info.getType();
    }
}
