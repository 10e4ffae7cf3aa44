/*
 * Entry contract of the ad API: initialise with a media key and channel, optionally with assets,
 * then request one ad object per format for an activity.
 */
package com.obmevel.android.api;

import android.app.Activity;
import android.content.Context;

public interface IAdxApi {
    BannerAd getBannerAd(Activity activity);

    FullScreenVideoAd getFullScreenVideoAd(Activity activity);

    InterstitialAd getInterstitialAd(Activity activity);

    NativeExpressAd getNativeExpressAd(Activity activity);

    RewardVideoAd getRewardVideoAd(Activity activity);

    SplashAd getSplashAd(Activity activity);

    void init(Context context, String mediaKey, String channel);

    void init(Context context, String mediaKey, String channel, String assets);
}
