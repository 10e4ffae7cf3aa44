/*
 * Stand-in for the CSJ (Pangle) ad SDK, com.bytedance.sdk.openadsdk (not served): the members the
 * ad plug-in calls only. Plain placeholder ads, see standin.adsdk.AdStandIn.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import standin.adsdk.AdStandIn;

/**
 * A reward video: plays (placeholder) in a dialog for VIDEO_MS, then verifies the reward, which
 * the stand-in grants only when AdStandIn.rewardGranted is set; "×" closes it.
 */
public class TTRewardVideoAd {
    private final AdSlot slot;
    private RewardAdInteractionListener listener;
    private Dialog dialog;
    private boolean complete;

    TTRewardVideoAd(AdSlot slot) {
        this.slot = slot;
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onSkippedVideo();
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public int getInteractionType() {
        return 2;
    }

    /**
     * Dropped here, and onVideoError is never called; the SDK reports app-download progress and
     * playback errors.
     */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void showRewardVideoAd(Activity activity, TTAdConstant.RitScenes scene, String extra) {
        if (dialog != null) return;
        View v = AdStandIn.newAdView(activity, slot.codeId,
                x -> { if (listener != null) listener.onAdVideoBarClick(); },
                x -> {
                    if (!complete && listener != null) listener.onSkippedVideo();
                    if (dialog != null) dialog.dismiss();
                });
        dialog = AdStandIn.showDialog(activity, v, () -> {
            if (listener != null) listener.onAdClose();
        });
        if (listener != null) listener.onAdShow();
        AdStandIn.postDelayed(() -> {
            if (dialog == null || !dialog.isShowing() || complete) return;
            complete = true;
            if (listener == null) return;
            listener.onVideoComplete();
            boolean granted = AdStandIn.rewardGranted;
            listener.onRewardVerify(granted, granted ? slot.rewardAmount : 0, slot.rewardName);
        }, AdStandIn.VIDEO_MS);
    }
}
