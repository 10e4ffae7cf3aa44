/*
 * Logs a warning with a new exception, so the log shows the caller's stack trace; nothing is
 * thrown.
 */
package com.ss.android.downloadlib.utils;

import android.util.Log;

/**
 * Reports states the library does not expect.
 */
public class StateChecker {
    public static void reportUnexpected() {
        Log.w("StateChecker", "unexpected state", new IllegalStateException());
    }
}
