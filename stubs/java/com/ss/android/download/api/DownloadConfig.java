/*
 * Stand-in for the ad download API (com.ss.android.download.api, not served): the chained
 * configuration the downloadlib implements. Members called only.
 */
package com.ss.android.download.api;

import com.ss.android.download.api.callback.DownloadCallback;
import com.ss.android.download.api.config.AppInfoProvider;
import com.ss.android.download.api.config.DownloadFileConfig;
import com.ss.android.download.api.config.DownloadListener;
import com.ss.android.download.api.config.DownloadLogger;
import com.ss.android.download.api.config.DownloadProvider;
import com.ss.android.download.api.config.DownloadSettings;
import com.ss.android.socialbase.downloader.downloader.DownloaderBuilder;

/**
 * Configures the ad download library; each setter returns a DownloadConfig, so settings can be
 * chained in one expression.
 */
public interface DownloadConfig {
    DownloadConfig setLogger(DownloadLogger logger);

    DownloadConfig initDownloader(DownloaderBuilder builder);

    DownloadConfig setListener(DownloadListener listener);

    DownloadConfig setCallback(DownloadCallback callback);

    DownloadConfig setProvider(DownloadProvider provider);

    DownloadConfig setSettings(DownloadSettings settings);

    DownloadConfig setAppInfo(AppInfoProvider appInfo);

    DownloadConfig setFileConfig(DownloadFileConfig fileConfig);

    DownloadConfig setPathName(String pathName);
}
