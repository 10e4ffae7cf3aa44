/*
 * Ad records live in a concurrent map keyed by the download's integer id and are shared through
 * INSTANCE. init empties the map, and getRecord gives null for a null info or for an id with no
 * record.
 */
package com.ss.android.downloadlib.core.model.cache;

import com.ss.android.downloadad.api.model.AdDownloadRecord;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * In-memory ad records of downloads, by download id.
 */
public class ModelCacheHolder {
    public static final ModelCacheHolder INSTANCE = new ModelCacheHolder();

    private final Map<Integer, AdDownloadRecord> records = new ConcurrentHashMap<>();

    /** Starts from an empty cache. */
    public void init() {
        records.clear();
    }

    /** The ad record of the download, or null when it has none. */
    public AdDownloadRecord getRecord(DownloadInfo info) {
        return info == null ? null : records.get(info.getId());
    }
}
