/*
 * Stand-in for the GDT ad SDK, com.qq.e (not served): the members the ad plug-in calls only.
 * Plain placeholder ads, see standin.adsdk.AdStandIn.
 */
package com.qq.e.ads.interstitial2;

import com.qq.e.comm.util.AdError;

public interface UnifiedInterstitialADListener {
    void onADReceive();

    void onVideoCached();

    void onNoAD(AdError error);

    void onADOpened();

    void onADExposure();

    void onADClicked();

    void onADLeftApplication();

    void onADClosed();
}
