/*
 * Stand-in for the ad downloader SDK (com.ss.android.socialbase.downloader, not served), obfuscated
 * type e.a_2: checked download error with an error code. Members called by m/e*.java only.
 */
package com.ss.android.socialbase.downloader.e;

import com.ss.android.socialbase.downloader.exception.BaseException;

public class a_2 extends BaseException {
    public a_2(int errorCode, Throwable cause) {
        super(errorCode, cause == null ? null : String.valueOf(cause.getMessage()));
        initCause(cause);
    }
}
