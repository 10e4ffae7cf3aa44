/*
 * Immutable holder of a single status code fixed by the constructor.
 */
package com.ss.android.downloadlib.core.model;

/**
 * Outcome of opening a deep link or an app; status is one of the DownloadGlobals codes.
 */
public class OpenResult {
    public final int status;

    public OpenResult(int status) {
        this.status = status;
    }
}
