/*
 * Describes a full-screen video ad handle that can be loaded, shown, closed and sized, and whose
 * screen orientation can be set.
 */
package com.obmevel.android.api;

/**
 * Full-screen video ad: load, then show (deferred until the video is cached).
 */
public interface FullScreenVideoAd extends IAd {
    void load() throws Exception;

    void show();

    void close();

    void setOrientation(int orientation);

    void setSlotViewSize(int width, int height);
}
