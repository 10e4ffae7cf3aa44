/*
 * Stand-in for the ad downloader SDK (com.ss.android.socialbase.downloader, not served): settings,
 * global and per download, read with defaults. No settings are loaded, so every read gives its
 * default. Members called only.
 */
package com.ss.android.socialbase.downloader.setting;

import org.json.JSONObject;

public class DownloadSetting {
    public static final DownloadSetting globalSetting = new DownloadSetting(new JSONObject());

    private final JSONObject json;

    private DownloadSetting(JSONObject json) {
        this.json = json;
    }

    /** The settings of one download; without settings of its own, the global ones. */
    public static DownloadSetting obtain(int downloadId) {
        return globalSetting;
    }

    public int optInt(String key, int fallback) {
        return json.optInt(key, fallback);
    }

    public String optString(String key, String fallback) {
        return json.optString(key, fallback);
    }
}
