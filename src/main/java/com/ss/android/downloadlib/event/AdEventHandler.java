/*
 * The three public senders all call send and differ only in which of tag and extra they pass. send
 * reads the listener once, builds a fresh JSONObject per event and calls onEvent directly on the
 * caller's thread.
 */
package com.ss.android.downloadlib.event;

import com.ss.android.download.api.config.DownloadListener;
import com.ss.android.downloadad.api.model.AdDownloadRecord;
import com.ss.android.downloadlib.core.DownloadGlobals;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends ad download events to the host's DownloadListener (dropped when none is set). An event
 * carries its tag, label, the ad's id, log extra and extra value, and any extra JSON.
 */
public class AdEventHandler {
    public static class Holder {
        public static final AdEventHandler INSTANCE = new AdEventHandler();
    }

    public void sendExtraEvent(String label, JSONObject extra, AdDownloadRecord record) {
        send(null, label, extra, record);
    }

    public void sendTagEvent(String tag, String label, AdDownloadRecord record) {
        send(tag, label, null, record);
    }

    public void sendLabelEvent(String label, AdDownloadRecord record) {
        send(null, label, null, record);
    }

    private void send(String tag, String label, JSONObject extra, AdDownloadRecord record) {
        DownloadListener listener = DownloadGlobals.listener;
        if (listener == null) {
            return;
        }
        JSONObject event = new JSONObject();
        try {
            // putOpt skips null values, so tag, log_extra, ext_value and extra appear only when
            // set. Label goes through put, which removes the key when the value is null.
            event.putOpt("tag", tag);
            event.put("label", label);
            if (record != null) {
                event.put("ad_id", record.getAdId());
                event.putOpt("log_extra", record.getLogExtra());
                event.putOpt("ext_value", record.getExtraValue());
            }
            event.putOpt("extra", extra);
        } catch (JSONException e) {
            // After a JSON error the event keeps the fields added so far and is still sent.
            e.printStackTrace();
        }
        listener.onEvent(event);
    }
}
