/*
 * Stand-in for the ad download API (com.ss.android.download.api, not served): the host's download
 * settings. Members called only.
 */
package com.ss.android.download.api.config;

import org.json.JSONObject;

public interface DownloadSettings {
    /** The settings as JSON (keys such as default_save_dir_name). */
    JSONObject get();
}
