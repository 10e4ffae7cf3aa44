/*
 * Stand-in for the ad download API (com.ss.android.download.api, not served): the host's receiver
 * of ad download events. Members called only.
 */
package com.ss.android.download.api.config;

import org.json.JSONObject;

public interface DownloadListener {
    void onEvent(JSONObject event);
}
