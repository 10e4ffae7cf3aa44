/*
 * Declares the banner ad contract: load at a given width, refresh, close, and bind a container
 * view, listener and slot size.
 */
package com.obmevel.android.api;

import android.view.ViewGroup;

public interface BannerAd extends IAd {

    void close();

    void load(int width);

    void refresh();

    void setContainerView(ViewGroup viewGroup);

    void setOnAdEventListener(OnAdEventListener onAdEventListener);

    void setSlotViewSize(int width, int height);
}
