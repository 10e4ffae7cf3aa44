/*
 * Forwards each downloader event to AdEventHandler as an extra event, taking the download's ad
 * record from ModelCacheHolder by download id. A null info or an uncached id gives a null record,
 * and the event is then sent without ad fields.
 */
package com.ss.android.downloadlib;

import com.ss.android.downloadlib.core.model.cache.ModelCacheHolder;
import com.ss.android.downloadlib.event.AdEventHandler;
import com.ss.android.socialbase.downloader.downloader.DownloadComponentManager;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import org.json.JSONObject;

/**
 * Passes the downloader's events on as ad events, with the download's ad record when it has one.
 */
public class DefaultEventReporter implements DownloadComponentManager.EventReporter {
    @Override
    public void onEvent(DownloadInfo info, String event, JSONObject json) {
        AdEventHandler.Holder.INSTANCE.sendExtraEvent(event, json, ModelCacheHolder.INSTANCE.getRecord(info));
    }
}
