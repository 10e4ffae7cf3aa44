/*
 * Immutable holder for one media key and channel pair. Its close method does nothing, so
 * implementing Closeable only lets it be used where a Closeable is expected.
 */
package com.obmevel.android.p1.ad.media;

import java.io.Closeable;

/**
 * 代表一个媒体
 */
public class MediaManager implements Closeable {

    public final String mediaKey;
    public final String channel;

    public MediaManager(String mediaKey, String channel) {
        this.mediaKey = mediaKey;
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }

    public String getMediaKey() {
        return mediaKey;
    }

    @Override
    public void close() {
    }
}
