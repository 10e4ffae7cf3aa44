/*
 * Stand-in for the ad downloader SDK (com.ss.android.socialbase.downloader, not served): the
 * per-download status listener. Members called by InstallGuideUtils.kt only.
 */
package com.ss.android.socialbase.downloader.depend;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

public interface DownloadListener {
    void onPrepare(DownloadInfo info);

    void onStart(DownloadInfo info);

    void onProgress(DownloadInfo info);

    void onRetry(DownloadInfo info, BaseException e);

    void onFirstStart(DownloadInfo info);

    void onRetryDelay(DownloadInfo info, BaseException e);

    void onFirstSuccess(DownloadInfo info);

    void onPause(DownloadInfo info);

    void onCanceled(DownloadInfo info);

    void onSuccessed(DownloadInfo info);

    void onFailed(DownloadInfo info, BaseException e);
}
