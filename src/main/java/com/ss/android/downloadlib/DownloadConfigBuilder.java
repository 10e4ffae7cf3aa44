/*
 * Implements DownloadConfig as a set of fluent setters: most of them write their argument into a
 * static field of DownloadGlobals or AppDownloader and return this, so the configuration is
 * process-wide and the last call wins. initDownloader fills the missing parts of a
 * DownloaderBuilder with defaults, namely a settings depend built from the global settings JSON, a
 * notification-click callback that opens the ad's deep link or app, and a cache handler. It then
 * either creates the DownloaderManager singleton or reconfigures the existing one. setFileConfig
 * also works out the default save path on external storage.
 */
package com.ss.android.downloadlib;

import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bytedance.embedapplog.SharedStatics;
import com.ss.android.download.api.DownloadConfig;
import com.ss.android.download.api.callback.DownloadCallback;
import com.ss.android.download.api.config.AppInfoProvider;
import com.ss.android.download.api.config.DownloadFileConfig;
import com.ss.android.download.api.config.DownloadListener;
import com.ss.android.download.api.config.DownloadLogger;
import com.ss.android.download.api.config.DownloadProvider;
import com.ss.android.download.api.config.DownloadSettings;
import com.ss.android.downloadad.api.model.AdDownloadRecord;
import com.ss.android.downloadlib.core.DownloadGlobals;
import com.ss.android.downloadlib.core.model.OpenResult;
import com.ss.android.downloadlib.core.model.cache.ModelCacheHolder;
import com.ss.android.downloadlib.core.settings.DownloadSettingsDepend;
import com.ss.android.downloadlib.event.AdEventHandler;
import com.ss.android.downloadlib.handler.DefaultCacheHandler;
import com.ss.android.downloadlib.utils.StateChecker;
import com.ss.android.socialbase.appdownloader.AppDownloader;
import com.ss.android.socialbase.downloader.depend.NotificationClickCallback;
import com.ss.android.socialbase.downloader.downloader.DownloadComponentManager;
import com.ss.android.socialbase.downloader.downloader.DownloaderBuilder;
import com.ss.android.socialbase.downloader.downloader.DownloaderManager;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.notification.DownloadNotificationManager;
import com.ss.android.socialbase.downloader.setting.DownloadSetting;

import java.io.File;

public class DownloadConfigBuilder implements DownloadConfig {
    @Override
    public DownloadConfig setLogger(@NonNull DownloadLogger logger) {
        DownloadGlobals.logger = logger;
        AppDownloader.getInstance();
        return this;
    }

    @Override
    public DownloadConfig initDownloader(DownloaderBuilder downloadBuilder) {
        if (downloadBuilder.depend == null) {
            // The settings depend is cached in SharedStatics and shared with later builders, so
            // the settings JSON is read only by the first call that needs it.
            if (SharedStatics.downloadSettingsDepend == null) {
                SharedStatics.downloadSettingsDepend = new DownloadSettingsDepend(DownloadGlobals.getSettingsJson());
            }
            downloadBuilder.depend = SharedStatics.downloadSettingsDepend;
        }
        if (downloadBuilder.notificationClickCallback == null) {
            downloadBuilder.notificationClickCallback = new NotificationClickCallback() {
                @Override
                public boolean interceptNotificationClick(final DownloadInfo downloadInfo) {
                    if (downloadInfo == null) {
                        return false;
                    }
                    // When the download has an ad record, its deep link is tried first; without
                    // one, the app is opened by the package name stored in the download info.
                    AdDownloadRecord adInfo = ModelCacheHolder.INSTANCE.getRecord(downloadInfo);
                    if (adInfo != null) {
                        final String deepLink = adInfo.deepLinkUrl;
                        OpenResult deepLinkResult = DownloadGlobals.tryOpenUrl(deepLink);
                        // The deep link could not be opened: fall back to launching the package.
                        if (deepLinkResult.status == 2) {
                            // The failure event is sent only when there was a non-empty deep link;
                            // in both cases the result of launching the package replaces the
                            // deep-link result.
                            if (!TextUtils.isEmpty(deepLink)) {
                                AdEventHandler.Holder.INSTANCE.sendExtraEvent("deeplink_url_open_fail", DownloadGlobals.getUrlExtra(deepLink), adInfo);
                            }
                            deepLinkResult = DownloadGlobals.tryOpenPackage(DownloadGlobals.getContext(), adInfo.packageName);
                        }
                        handleOpenResult(deepLinkResult, adInfo);
                    } else {
                        final String packageName = downloadInfo.packageName;
                        DownloadGlobals.tryOpenPackage(DownloadGlobals.getContext(), packageName);
                    }
                    // The notification is cancelled after every open attempt, whether it worked or
                    // not.
                    DownloadNotificationManager.getInstance().cancelNotification(downloadInfo.getId());
                    return true;
                }

                // Statuses 1 and 3 both report the open to the app-link callback and differ only
                // in the tag event label, status 4 sends a failure label event, and any other
                // status goes to StateChecker.reportUnexpected.
                private void handleOpenResult(OpenResult deepLinkResult, AdDownloadRecord adInfo) {
                    switch (deepLinkResult.status) {
                        case 1:
                            AdEventHandler.Holder.INSTANCE.sendTagEvent("download_notification", "deeplink_url_open", adInfo);
                            DownloadGlobals.getAppLinkCallback().onAppOpened(DownloadGlobals.getContext(), adInfo.getAdId(), adInfo.getLogExtra(), adInfo.getExtraValue(), adInfo.packageName);
                            break;
                        case 3:
                            AdEventHandler.Holder.INSTANCE.sendTagEvent("download_notification", "deeplink_app_open", adInfo);
                            DownloadGlobals.getAppLinkCallback().onAppOpened(DownloadGlobals.getContext(), adInfo.getAdId(), adInfo.getLogExtra(), adInfo.getExtraValue(), adInfo.packageName);
                            break;
                        case 4:
                            AdEventHandler.Holder.INSTANCE.sendLabelEvent("deeplink_app_open_fail", adInfo);
                            break;
                        default:
                            StateChecker.reportUnexpected();
                            break;
                    }
                }

                @Override
                public boolean interceptFailedClick(DownloadInfo downloadInfo) {
                    return false;
                }

                @Override
                public boolean isDeleteDialogDisabled(DownloadInfo downloadInfo) {
                    // The delete dialog is disabled only when the per-download setting
                    // disable_delete_dialog is exactly 1; a missing setting reads as 0 and keeps
                    // the dialog.
                    return DownloadSetting.obtain(downloadInfo.getId()).optInt("disable_delete_dialog", 0) == 1;
                }
            };
        }
        if (downloadBuilder.cacheHandler == null) {
            downloadBuilder.cacheHandler = new DefaultCacheHandler();
        }
        // The lock on DownloaderManager.class makes create-or-configure a single step for callers
        // using the same lock: the first call builds the manager from this builder, and later
        // calls hand the builder to DownloadComponentManager.configure instead.
        synchronized (DownloaderManager.class) {
            if (DownloaderManager.instance == null) {
                DownloaderManager.instance = new DownloaderManager(downloadBuilder);
            } else {
                DownloadComponentManager.configure(downloadBuilder);
            }
        }
        return this;
    }

    @Override
    public DownloadConfig setListener(@NonNull DownloadListener listener) {
        DownloadGlobals.listener = listener;
        return this;
    }

    @Override
    public DownloadConfig setCallback(@NonNull DownloadCallback callback) {
        DownloadGlobals.callback = callback;
        return this;
    }

    @Override
    public DownloadConfig setProvider(@NonNull DownloadProvider provider) {
        DownloadGlobals.provider = provider;
        return this;
    }

    @Override
    public DownloadConfig setSettings(@NonNull DownloadSettings downloadSettings) {
        DownloadGlobals.settings = downloadSettings;
        return this;
    }

    @Override
    public DownloadConfig setAppInfo(@NonNull AppInfoProvider appInfo) {
        DownloadGlobals.appInfo = appInfo;
        return this;
    }

    @Override
    public DownloadConfig setFileConfig(@NonNull DownloadFileConfig fileConfig) {
        DownloadGlobals.fileConfig = fileConfig;
        try {
            final AppDownloader instance = AppDownloader.getInstance();
            String externalStorageDirectory = null;
            try {
                // The path is the external storage root, a separator and the default_save_dir_name
                // setting; for example, a root R with no such setting gives R/ByteDownload.
                externalStorageDirectory = Environment.getExternalStorageDirectory().getPath() + File.separator + DownloadGlobals.getSettingsJson().optString("default_save_dir_name", "ByteDownload");
            } catch (Throwable ignored) {
                // Without a usable storage path the default save path is kept.
            }
            // If building the path threw, the string stays null and the current defaultSavePath is
            // kept.
            if (!TextUtils.isEmpty(externalStorageDirectory)) {
                instance.defaultSavePath = externalStorageDirectory;
            }
        } catch (Exception e) {
            // Any other exception is printed, and the call still returns this so chained setters
            // keep working.
            e.printStackTrace();
        }
        return this;
    }

    @Override
    public DownloadConfig setPathName(String pathName) {
        AppDownloader instance = AppDownloader.getInstance();
        // A null or empty pathName leaves the current AppDownloader pathName in place.
        if (!TextUtils.isEmpty(pathName)) {
            instance.pathName = pathName;
        }
        return this;
    }
}
