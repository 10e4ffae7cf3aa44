/*
 * Stand-in for the ad downloader SDK (com.ss.android.socialbase.downloader, not served): a status
 * listener that is also told when a download is completing. Members called only.
 */
package com.ss.android.socialbase.downloader.depend;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

public interface ExtendedDownloadListener extends DownloadListener {
    void onDownloadCompleting(DownloadInfo info);
}
