/*
 * Stand-in for the ad downloader SDK (com.ss.android.socialbase.downloader, not served): helpers.
 * Members called only.
 */
package com.ss.android.socialbase.downloader.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ss.android.socialbase.downloader.exception.BaseException;

import java.io.IOException;

public class DownloadUtils {
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    /** Always throws: the I/O failure as a BaseException (code 1000) with the message prefixed. */
    public static void parseException(IOException e, String prefix) throws BaseException {
        throw new BaseException(1000, (prefix == null ? "" : prefix) + e.getMessage());
    }

    public static String truncate(String text, int maxLength) {
        if (text == null || maxLength < 0 || text.length() <= maxLength) return text;
        return text.substring(0, maxLength);
    }
}
