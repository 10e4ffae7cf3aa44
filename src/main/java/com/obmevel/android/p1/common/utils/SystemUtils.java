/*
 * Reads device and app facts from Android services: network state, app label, version code, and
 * screen size in dp.
 */
package com.obmevel.android.p1.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

public class SystemUtils {
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Returns false when there is no ConnectivityManager or no active network, as well as when
        // the network is not connected.
        return info != null && info.isConnected();
    }

    /** Extra info of the active network (the APN name on mobile), or null. */
    public static String getNetworkInfo(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info == null ? null : info.getExtraInfo();
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated the same as having no active network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static int getVersionCode(Context context) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pi.versionCode;
        } catch (Exception e) {
            // Any failure to read the package info gives 0, so 0 cannot be told apart from a real
            // version code of 0.
            return 0;
        }
    }

    public static int getScreenWidthDp(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // Pixels are divided by density and rounded. For example, 1080 px at density 3.0 gives
        // 360, and at 2.625 gives 411.43, which rounds to 411.
        return Math.round(dm.widthPixels / dm.density);
    }

    public static int getScreenHeightDp(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        return Math.round(dm.heightPixels / dm.density);
    }
}
