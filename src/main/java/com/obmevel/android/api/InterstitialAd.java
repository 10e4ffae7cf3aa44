/*
 * Describes a pop-up ad handle that can be loaded, shown, closed, and given a slot view size.
 */
package com.obmevel.android.api;

/**
 * Interstitial (pop-up) ad: load, then show.
 */
public interface InterstitialAd extends IAd {
    void load() throws Exception;

    void show();

    void close();

    void setSlotViewSize(int width, int height);
}
