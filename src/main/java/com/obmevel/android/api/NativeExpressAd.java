/*
 * Describes a feed ad handle that loads count ads at once and shows them inside a host-supplied
 * container view.
 */
package com.obmevel.android.api;

import android.view.ViewGroup;

/**
 * Native express (feed) ad: loads a batch, shows one at a time in the container.
 */
public interface NativeExpressAd extends IAd {
    /**
     * count is the number of ads requested in one load.
     */
    void load(int count) throws Exception;

    void show();

    void close();

    void setContainerView(ViewGroup containerView);

    void setSlotViewSize(int width, int height);
}
