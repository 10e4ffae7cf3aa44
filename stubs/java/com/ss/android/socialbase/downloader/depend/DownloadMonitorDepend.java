/*
 * Stand-in for the ad downloader SDK (com.ss.android.socialbase.downloader, not served): receiver
 * of download monitor records. Members called only.
 */
package com.ss.android.socialbase.downloader.depend;

import org.json.JSONObject;

public interface DownloadMonitorDepend {
    String getEventPage();

    void monitor(JSONObject json);
}
