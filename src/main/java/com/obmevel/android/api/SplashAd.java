/*
 * Describes a splash ad handle. Its container and skip view must be set before load, which both
 * fetches and shows the ad.
 */
package com.obmevel.android.api;

import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Splash ad: loaded and shown at once in the container.
 */
public interface SplashAd extends IAd {
    void setContainerView(ViewGroup containerView);

    void setSkipView(TextView skipView);

    void load() throws Exception;
}
