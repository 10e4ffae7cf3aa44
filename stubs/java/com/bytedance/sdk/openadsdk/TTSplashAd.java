/*
 * Stand-in for the CSJ (Pangle) ad SDK, com.bytedance.sdk.openadsdk (not served): the members the
 * ad plug-in calls only. Plain placeholder ads, see standin.adsdk.AdStandIn.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

import standin.adsdk.AdStandIn;

/** A loaded splash: its view counts down once shown, then reports time over (or skip on "×"). */
public class TTSplashAd {
    private final Context context;
    private final String posId;
    private AdInteractionListener listener;
    private View view;
    private boolean finished;

    TTSplashAd(Context context, String posId) {
        this.context = context;
        this.posId = posId;
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    public int getInteractionType() {
        return 2;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Dropped here, so no download callbacks come, unlike the SDK.
     */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public View getSplashView() {
        if (view == null) {
            view = AdStandIn.newAdView(context, posId,
                    v -> { if (listener != null) listener.onAdClicked(v, getInteractionType()); },
                    v -> finish(true));
            AdStandIn.onAttach(view, () -> {
                if (listener != null) listener.onAdShow(view, getInteractionType());
                AdStandIn.postDelayed(() -> finish(false), AdStandIn.SPLASH_MS);
            });
        }
        return view;
    }

    private void finish(boolean skipped) {
        if (finished) return;
        finished = true;
        if (listener == null) return;
        if (skipped) listener.onAdSkip();
        else listener.onAdTimeOver();
    }
}
