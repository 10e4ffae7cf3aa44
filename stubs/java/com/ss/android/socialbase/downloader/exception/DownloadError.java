/*
 * Stand-in for the ad downloader SDK (com.ss.android.socialbase.downloader, not served): the error
 * handed to download event listeners (the same error as BaseException). Type only.
 */
package com.ss.android.socialbase.downloader.exception;

public class DownloadError extends BaseException {
    public DownloadError(int errorCode, String errorMessage) {
        super(errorCode, errorMessage);
    }
}
