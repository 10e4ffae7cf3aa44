/*
 * Reads the context from DownloadGlobals on every call, so it is null until that field is set.
 */
package com.ss.android.downloadlib.core;

import android.content.Context;

/**
 * The library's application context, the one AdDownloadManager stores in DownloadGlobals.
 */
public class GlobalContext {
    public static Context getContext() {
        return DownloadGlobals.getContext();
    }
}
