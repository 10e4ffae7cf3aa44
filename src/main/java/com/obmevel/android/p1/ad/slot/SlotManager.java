/*
 * Keeps media slots in an in-memory map keyed by media key and channel, backed by a copy persisted
 * through SPUtils and an optional assets default. getMediaSlot answers from the map at once. When
 * the entry is missing or expired, it posts syncFromRemote to the network thread, so a fresh
 * remote slot only reaches later callers. loadLocal can be called earlier to seed the map from
 * storage or assets. The background task reads storage, fetches through GetMediaSlot, persists the
 * result and then replaces the map entry unless the ad sources conflict.
 */
package com.obmevel.android.p1.ad.slot;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.obmevel.android.p1.ad.common.GSONUtils;
import com.obmevel.android.p1.ad.common.SPUtils;
import com.obmevel.android.p1.ad.common.Threads;
import com.obmevel.android.p1.ad.model.DataResult;
import com.obmevel.android.p1.ad.model.MediaSlot;
import com.obmevel.android.p1.common.async.Implementable;
import com.obmevel.android.p1.common.log.LOG;
import com.obmevel.android.p1.common.utils.AssetsUtils;
import com.obmevel.android.p1.common.utils.BuilderUtils;
import com.obmevel.android.p1.common.utils.ObjUtils;

import java.io.Closeable;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 广告位管理器
 */
public class SlotManager implements Closeable {

    /**
     * Shared between callers and the network-thread task in syncFromRemote; its keys come from
     * buildSlotKey.
     */
    public volatile Map<String, MediaSlot> cache = BuilderUtils.newMap();

    @Override
    public void close() {
    }

    /**
     * 获取媒体广告位
     */
    public synchronized MediaSlot getMediaSlot(
            Context context, String mediaKey, String channel) {

        String cacheKey = buildSlotKey(mediaKey, channel);
        MediaSlot slot = cache.get(cacheKey);
        if (slot != null) {
            // cache中存在, 过期则从远程同步
            if (isExpired(slot)) {
                LOG.i("SlotManager", "cache media slot expired: slot=" + GSONUtils.toJsonSafe(slot));
                // The expired slot stays in the map and is still returned by this call; the
                // refresh lands asynchronously.
                syncFromRemote(context, mediaKey, channel);
            }
        } else {
            // cache中不存在
            LOG.i("SlotManager", "media slot not found in cache ...");
            slot = loadLocalSlot(context, mediaKey, channel);
            if (slot != null) {
                LOG.i("SlotManager", "add local media slot to cache: key=" + cacheKey + ", v=" + GSONUtils.toJsonSafe(slot));
                cache.put(cacheKey, slot);
            }
            // Covers both nothing stored and a stored slot past expiry. Either way, any local
            // value is already in the map and is what this call returns.
            if ((slot == null) || isExpired(slot)) {
                LOG.i("SlotManager", "local media slot not found or expired: slot=" + GSONUtils.toJsonSafe(slot));
                syncFromRemote(context, mediaKey, channel);
            }
        }
        // Reads back from the map rather than returning slot, so with nothing stored the result is
        // null unless the background sync has already filled the entry.
        return cache.get(cacheKey);
    }

    /**
     * 加载本地广告位到cache
     */
    public synchronized void loadLocal(Context context,
                               String mediaKey, String channel,
                               String defaultLocalSlotAssets) {
        String cacheKey = buildSlotKey(mediaKey, channel);
        MediaSlot slot = cache.get(cacheKey);
        if (slot == null) {
            // 从本地加载广告位
            long start = System.currentTimeMillis();
            slot = loadLocalSlot(context, mediaKey, channel);
            if (slot != null) {
                LOG.i("SlotManager", "add local media slot to cache: ms=" + (System.currentTimeMillis() - start)
                        + ", key=" + cacheKey + ", v=" + GSONUtils.toJsonSafe(slot));
                cache.put(cacheKey, slot);
            } else {
                // 从assets加载广告位
                start = System.currentTimeMillis();
                // Assets are tried only when storage has nothing for this key, and nothing is
                // loaded when the map already has an entry.
                slot = loadAssetsSlot(context, defaultLocalSlotAssets);
                if (slot != null) {
                    LOG.i("SlotManager", "add assets media slot to cache: ms=" + (System.currentTimeMillis() - start)
                            + ", key=" + cacheKey + ", v=" + GSONUtils.toJsonSafe(slot));
                    cache.put(cacheKey, slot);
                }
            }
        }
    }

    public final MediaSlot loadAssetsSlot(Context context, String assetsName) {
        try {
            String text = AssetsUtils.getString(context, assetsName);
            DataResult<MediaSlot> mediaSlotDr = GSONUtils.fromJson(text, new TypeToken<DataResult<MediaSlot>>() {
            }.getType());
            MediaSlot ms = mediaSlotDr.data;
            // A zero production time makes isExpired true, so the first getMediaSlot that finds
            // this assets slot starts a remote sync.
            ms.produce_time = 0; // 设为0表已过期
            return ms;
        } catch (Exception e) {
            LOG.w("SlotManager", "get media slot from assets failed: name=" + assetsName + ", e=" + e);
            return null;
        }
    }

    /**
     * 从本地加载广告位
     */
    public final MediaSlot loadLocalSlot(Context context, String mediaKey, String channel) {
        String cacheKey = buildSlotKey(mediaKey, channel);
        // Null when the key is absent or its stored string is empty; otherwise the stored JSON is
        // parsed back into a MediaSlot.
        if (SPUtils.contains(context, cacheKey)) {
            String json = (String) SPUtils.get(context, cacheKey, "");
            if (!ObjUtils.empty(json)) {
                return GSONUtils.fromJson(json, MediaSlot.class);
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    public final Set<String> collectSourceKeys(MediaSlot slot) {
        Set<String> keys = new HashSet<String>();
        if (slot != null) {
            if (!ObjUtils.empty(slot.sources)) {
                for (MediaSlot.Source s : slot.sources) {
                    // A source's identity is its name concatenated with its app id: source X with
                    // appid 1 gives X1.
                    keys.add(s.source + s.appid);
                }
            }
        }
        return keys;
    }

    /**
     * 判断广告位是否已过期
     */
    public final boolean isExpired(MediaSlot slot) {
        // expires is in seconds and produce_time in milliseconds. For example, produce_time
        // 1,000,000 with expires 300 gives a deadline of 1,300,000, and the slot counts as expired
        // from that instant on.
        long expire = slot.produce_time + slot.expires * 1000L;
        return System.currentTimeMillis() >= expire;
    }

    public final String buildSlotKey(String mediaKey, String channel) {
        // Also the storage key. Java concatenation turns a null channel into the text null, so key
        // k gives k_null.
        return mediaKey + "_" + channel;
    }

    /**
     * 从远程拉取广告位并保存到本地
     */
    public final void syncFromRemote(final Context context, final String mediaKey, final String channel) {
        // Runs on the network thread; any Throwable is caught and logged.
        Threads.NETWORK.post(new Implementable("syncFromRemote") {
            @Override
            public void implement() {
                try {
                    LOG.i("SlotManager", "sync from remote: mediaKey=" + mediaKey
                            + ", channel=" + channel);
                    MediaSlot localMediaSlot = loadLocalSlot(context, mediaKey, channel);
                    // 本地广告位没过期, 以本地为准
                    if ((localMediaSlot != null) && !isExpired(localMediaSlot)) {
                        return;
                    }
                    MediaSlot remoteMediaSlot = fetchRemoteSlot(SlotManager.this, context, mediaKey, channel);
                    // Stored before the source check, so a slot rejected for the map below is
                    // still found in storage by the next loadLocal or getMediaSlot on an empty
                    // map.
                    saveLocalSlot(SlotManager.this, context, mediaKey, channel, remoteMediaSlot);
                    String cacheKey = buildSlotKey(mediaKey, channel);
                    MediaSlot cacheMediaSlot = cache.get(cacheKey);
                    // 如果来源发生变化, 等待下次在线读取
                    boolean sourceChanged = false;
                    if ((remoteMediaSlot != null) && (cacheMediaSlot != null)) {
                        Set<String> remoteKeys = collectSourceKeys(remoteMediaSlot);
                        Set<String> cacheKeys = collectSourceKeys(cacheMediaSlot);
                        // Only a subset relation counts as compatible. With cache {A1,B2}, remote
                        // {A1} is accepted, while remote {A1,C3} is a change and the map keeps the
                        // old slot.
                        sourceChanged = !(remoteKeys.containsAll(cacheKeys) || cacheKeys.containsAll(remoteKeys));
                    }
                    if (sourceChanged) {
                        LOG.i("SlotManager", "media source changed, not update cache: cache="
                                + GSONUtils.toJsonSafe(cacheMediaSlot.sources)
                                + ", remote=" + GSONUtils.toJsonSafe(remoteMediaSlot.sources));
                    } else {
                        LOG.i("SlotManager", "update cache: " + GSONUtils.toJsonSafe(cacheMediaSlot)
                                + " >>> " + GSONUtils.toJsonSafe(remoteMediaSlot));
                        // The entry is replaced when the map had none or when either source set
                        // contains the other.
                        cache.put(cacheKey, remoteMediaSlot);
                    }
                } catch (Throwable e) {
                    LOG.e("SlotManager", "sync from remote failed: mediaKey=" + mediaKey
                            + ", channel=" + channel + ", e=" + e);
                }
            }
        });
    }

    /**
     * Blocking network call through GetMediaSlot, called from the network-thread task; the elapsed
     * time is logged with the result.
     */
    public static MediaSlot fetchRemoteSlot(SlotManager manager, Context context, String mediaKey, String channel) {
        GetMediaSlot getMediaSlot = new GetMediaSlot(context);
        getMediaSlot.setMediaKey(mediaKey);
        getMediaSlot.setChannel(channel);
        long start = System.currentTimeMillis();
        MediaSlot remoteMediaSlot = getMediaSlot.request();
        LOG.i("SlotManager", "get media slot from remote: millis=" + (System.currentTimeMillis() - start)
                + ", mediaKey=" + mediaKey + ", channel=" + channel
                + ", slot=" + GSONUtils.toJsonSafe(remoteMediaSlot));
        return remoteMediaSlot;
    }

    /**
     * Persists the slot as JSON under the same key the map uses, which is the key loadLocalSlot
     * reads back.
     */
    public static void saveLocalSlot(SlotManager manager, Context context, String mediaKey, String channel,
                               MediaSlot mediaSlot) {
        String cacheKey = manager.buildSlotKey(mediaKey, channel);
        String json = GSONUtils.toJson(mediaSlot);
        LOG.i("SlotManager", "put media slot to local: mediaKey=" + mediaKey
                + ", channel=" + channel
                + ", slot=" + GSONUtils.toJsonSafe(mediaSlot));
        SPUtils.put(context, cacheKey, json);
    }
}
