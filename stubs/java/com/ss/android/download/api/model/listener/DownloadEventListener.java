/*
 * Stand-in for the ad download API (com.ss.android.download.api, not served): listener of download
 * lifecycle events. Members called only.
 */
package com.ss.android.download.api.model.listener;

import com.ss.android.download.api.model.DownloadController;
import com.ss.android.download.api.model.DownloadEventConfig;
import com.ss.android.download.api.model.DownloadModel;
import com.ss.android.socialbase.downloader.exception.DownloadError;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

public interface DownloadEventListener {
    void onStart(DownloadModel model, DownloadController controller, DownloadEventConfig eventConfig);

    void onFailed(DownloadInfo info, DownloadError error, String message);

    void onFinished(DownloadInfo info, String message);

    void onInstalled(DownloadInfo info, String message);

    void onCanceled(DownloadInfo info);
}
