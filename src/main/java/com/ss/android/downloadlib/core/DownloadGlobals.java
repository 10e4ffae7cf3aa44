/*
 * Process-wide state of the download library, kept in volatile static fields that the host fills
 * in, plus helpers that read them. Readers copy a field into a local once, so a concurrent reset
 * cannot turn a checked value null before use. tryOpenUrl and tryOpenPackage start an activity and
 * wrap the outcome in an OpenResult, and getUrlExtra builds the matching event extra.
 */
package com.ss.android.downloadlib.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.ss.android.download.api.callback.DownloadCallback;
import com.ss.android.download.api.config.AppInfoProvider;
import com.ss.android.download.api.config.DownloadFileConfig;
import com.ss.android.download.api.config.DownloadListener;
import com.ss.android.download.api.config.DownloadLogger;
import com.ss.android.download.api.config.DownloadProvider;
import com.ss.android.download.api.config.DownloadSettings;
import com.ss.android.downloadlib.core.model.OpenResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared state of the download library: the application context and what the host configured
 * through DownloadConfig, plus opening a downloaded app or its deep link.
 */
public class DownloadGlobals {
    /** Result codes of tryOpenUrl and tryOpenPackage. */
    public static final int URL_OPENED = 1;
    /**
     * Each helper uses only its own pair, tryOpenUrl 1 or 2 and tryOpenPackage 3 or 4, so a status
     * also shows which path produced it.
     */
    public static final int URL_NOT_OPENED = 2;
    public static final int APP_OPENED = 3;
    public static final int APP_NOT_OPENED = 4;

    public static volatile Context context;
    public static volatile DownloadLogger logger;
    public static volatile DownloadListener listener;
    public static volatile DownloadCallback callback;
    public static volatile DownloadProvider provider;
    public static volatile DownloadSettings settings;
    public static volatile AppInfoProvider appInfo;
    public static volatile DownloadFileConfig fileConfig;

    /** Told when a downloaded app was opened from its notification. */
    public interface AppLinkCallback {
        void onAppOpened(Context context, long adId, String logExtra, JSONObject extraValue, String packageName);
    }

    /**
     * Shared do-nothing fallback, so callers of getAppLinkCallback can call onAppOpened without a
     * null check.
     */
    private static final AppLinkCallback NO_APP_LINK_CALLBACK = new AppLinkCallback() {
        @Override
        public void onAppOpened(Context context, long adId, String logExtra, JSONObject extraValue, String packageName) {
        }
    };

    public static Context getContext() {
        return context;
    }

    /** The host's settings, or an empty object when none are set or they give null. */
    public static JSONObject getSettingsJson() {
        // One read of the volatile field; testing it and then calling settings.get() directly
        // could see it reset to null in between.
        DownloadSettings current = settings;
        JSONObject json = current == null ? null : current.get();
        return json == null ? new JSONObject() : json;
    }

    /** Opens a deep link in whatever app handles it: URL_OPENED, or URL_NOT_OPENED. */
    public static OpenResult tryOpenUrl(String url) {
        Context ctx = getContext();
        // Without a context nothing can be started; a null or empty URL gives URL_NOT_OPENED
        // without being parsed.
        if (ctx == null || TextUtils.isEmpty(url)) {
            return new OpenResult(URL_NOT_OPENED);
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Starting an activity from a non-activity context, such as the application context,
            // needs FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Checking for a handler first turns a link that nothing can open into URL_NOT_OPENED
            // instead of an ActivityNotFoundException.
            if (intent.resolveActivity(ctx.getPackageManager()) == null) {
                return new OpenResult(URL_NOT_OPENED);
            }
            ctx.startActivity(intent);
            return new OpenResult(URL_OPENED);
        } catch (Exception e) {
            return new OpenResult(URL_NOT_OPENED);
        }
    }

    /** Launches an installed app: APP_OPENED, or APP_NOT_OPENED when it has no launch activity. */
    public static OpenResult tryOpenPackage(Context ctx, String packageName) {
        if (ctx == null || TextUtils.isEmpty(packageName)) {
            return new OpenResult(APP_NOT_OPENED);
        }
        try {
            PackageManager manager = ctx.getPackageManager();
            // Null when the package is not installed or has no launcher activity; both give
            // APP_NOT_OPENED.
            Intent intent = manager.getLaunchIntentForPackage(packageName);
            if (intent == null) {
                return new OpenResult(APP_NOT_OPENED);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
            return new OpenResult(APP_OPENED);
        } catch (Exception e) {
            return new OpenResult(APP_NOT_OPENED);
        }
    }

    /** Event extra naming the link that was tried. */
    public static JSONObject getUrlExtra(String url) {
        JSONObject extra = new JSONObject();
        try {
            // A null URL is stored as an empty string, so the open_url key is always present.
            extra.put("open_url", url == null ? "" : url);
        } catch (JSONException ignored) {
        }
        return extra;
    }

    public static volatile AppLinkCallback appLinkCallback;

    /** The host's callback, or one that does nothing. */
    public static AppLinkCallback getAppLinkCallback() {
        AppLinkCallback current = appLinkCallback;
        return current == null ? NO_APP_LINK_CALLBACK : current;
    }
}
