/*
 * Keeps the given settings object as it is, replacing null with an empty one, so settings is never
 * null.
 */
package com.ss.android.downloadlib.core.settings;

import org.json.JSONObject;

/**
 * The downloader's settings depend: the host settings as they were when it was built.
 */
public class DownloadSettingsDepend {
    public final JSONObject settings;

    public DownloadSettingsDepend(JSONObject settings) {
        this.settings = settings == null ? new JSONObject() : settings;
    }
}
