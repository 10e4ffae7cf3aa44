/*
 * Stand-in for the GDT ad SDK, com.qq.e (not served): the members the ad plug-in calls only.
 * Plain placeholder ads, see standin.adsdk.AdStandIn.
 */
package com.qq.e.ads.banner2;

import com.qq.e.comm.util.AdError;

public interface UnifiedBannerADListener {
    void onNoAD(AdError error);

    void onADReceive();

    void onADExposure();

    void onADClosed();

    void onADLeftApplication();

    void onADOpenOverlay();

    void onADCloseOverlay();

    void onADClicked();
}
