/*
 * Stores the application context of the one passed in, so an activity handed over is not retained;
 * a null argument throws.
 */
package com.ss.android.downloadlib.handler;

import android.content.Context;

/**
 * The app status handler handed to the app downloader; keeps the application context.
 */
public class DefaultAppStatusHandler {
    public final Context context;

    public DefaultAppStatusHandler(Context context) {
        this.context = context.getApplicationContext();
    }
}
