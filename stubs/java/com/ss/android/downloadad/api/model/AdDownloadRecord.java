/*
 * Stand-in for the ad download API (com.ss.android.downloadad, not served): what is known of the ad
 * behind one download. Members called only.
 */
package com.ss.android.downloadad.api.model;

import org.json.JSONObject;

public class AdDownloadRecord {
    public String deepLinkUrl;
    public String packageName;
    private long adId;
    private String logExtra;
    private JSONObject extraValue;

    public long getAdId() {
        return adId;
    }

    public String getLogExtra() {
        return logExtra;
    }

    public JSONObject getExtraValue() {
        return extraValue;
    }
}
