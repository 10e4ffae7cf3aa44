/*
 * Stand-in for the GDT ad SDK, com.qq.e (not served): the members the ad plug-in calls only.
 * Plain placeholder ads, see standin.adsdk.AdStandIn.
 */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

import standin.adsdk.AdStandIn;

/**
 * Splash: fetchAndShowIn loads and shows the ad in the container, ticks every second and is
 * dismissed when the countdown ends or the skip view (or "×") is tapped.
 */
public class SplashAD {
    private final Activity activity;
    private final View skipView;
    private final String posId;
    private final SplashADListener listener;
    private final Map<String, String> ext = new HashMap<>();
    private long remaining = AdStandIn.SPLASH_MS;
    private boolean dismissed;

    public SplashAD(Activity activity, String posId, SplashADListener listener, int fetchDelay) {
        this(activity, null, posId, listener, fetchDelay);
    }

    /**
     * fetchDelay is ignored in this stub; in the SDK it limits how long fetching the ad may take.
     */
    public SplashAD(Activity activity, View skipView, String posId, SplashADListener listener, int fetchDelay) {
        this.activity = activity;
        this.skipView = skipView;
        this.posId = posId;
        this.listener = listener;
        ext.put("clickUrl", "about:blank");
    }

    public Map<String, String> getExt() {
        return ext;
    }

    public void fetchAndShowIn(final ViewGroup container) {
        AdStandIn.post(() -> {
            if (!AdStandIn.hasAd(posId)) {
                listener.onNoAD(new AdError(AdError.NO_AD, "no ad for " + posId));
                return;
            }
            View ad = AdStandIn.newAdView(activity, posId, v -> listener.onADClicked(),
                    skipView == null ? v -> dismiss() : null);
            if (skipView != null) skipView.setOnClickListener(v -> dismiss());
            container.removeAllViews();
            container.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // The expiry is always 30 minutes ahead here, unlike the SDK, which reports the loaded
            // ad's own expiry.
            listener.onADLoaded(System.currentTimeMillis() + 30 * 60 * 1000L);
            listener.onADPresent();
            listener.onADExposure();
            tick();
        });
    }

    private void tick() {
        if (dismissed) return;
        if (remaining <= 0) {
            dismiss();
            return;
        }
        listener.onADTick(remaining);
        remaining -= 1000;
        AdStandIn.postDelayed(this::tick, 1000);
    }

    private void dismiss() {
        if (dismissed) return;
        dismissed = true;
        listener.onADDismissed();
    }
}
