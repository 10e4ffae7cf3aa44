/*
 * Stand-in for the GDT ad SDK, com.qq.e (not served): the members the ad plug-in calls only.
 * Plain placeholder ads, see standin.adsdk.AdStandIn.
 */
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.qq.e.comm.util.AdError;

import standin.adsdk.AdStandIn;

/**
 * Reward video: plays (placeholder) in a dialog for VIDEO_MS; the reward is granted only when
 * AdStandIn.rewardGranted is set; "×" closes it.
 */
public class RewardVideoAD {
    private final Context context;
    private final String posId;
    private final RewardVideoADListener listener;
    private boolean loaded;
    private boolean complete;
    private Dialog dialog;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        AdStandIn.post(() -> {
            if (!AdStandIn.hasAd(posId)) {
                listener.onError(new AdError(AdError.NO_AD, "no ad for " + posId));
                return;
            }
            loaded = true;
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    public void showAD() {
        if (!loaded || dialog != null || !(context instanceof Activity)) return;
        Activity activity = (Activity) context;
        dialog = AdStandIn.showDialog(activity, AdStandIn.newAdView(activity, posId, v -> listener.onADClick(),
                v -> dialog.dismiss()), listener::onADClose);
        listener.onADShow();
        listener.onADExpose();
        AdStandIn.postDelayed(() -> {
            if (complete || dialog == null || !dialog.isShowing()) return;
            complete = true;
            listener.onVideoComplete();
            if (AdStandIn.rewardGranted) listener.onReward();
        }, AdStandIn.VIDEO_MS);
    }
}
