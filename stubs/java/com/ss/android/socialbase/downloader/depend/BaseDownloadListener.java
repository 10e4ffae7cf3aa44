/*
 * Stand-in for the ad downloader SDK (com.ss.android.socialbase.downloader, not served): a status
 * listener with empty callbacks. Type only.
 */
package com.ss.android.socialbase.downloader.depend;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

/**
 * Implements every DownloadListener callback with an empty body, so subclasses override only the
 * events they need.
 */
public class BaseDownloadListener implements DownloadListener {
    public void onPrepare(DownloadInfo info) {}
    public void onStart(DownloadInfo info) {}
    public void onProgress(DownloadInfo info) {}
    public void onRetry(DownloadInfo info, BaseException e) {}
    public void onFirstStart(DownloadInfo info) {}
    public void onRetryDelay(DownloadInfo info, BaseException e) {}
    public void onFirstSuccess(DownloadInfo info) {}
    public void onPause(DownloadInfo info) {}
    public void onCanceled(DownloadInfo info) {}
    public void onSuccessed(DownloadInfo info) {}
    public void onFailed(DownloadInfo info, BaseException e) {}
}
