/*
 * Stand-in for the CSJ (Pangle) ad SDK, com.bytedance.sdk.openadsdk (not served): the members the
 * ad plug-in calls only. Plain placeholder ads, see standin.adsdk.AdStandIn.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import standin.adsdk.AdStandIn;

/** A full-screen video: plays (placeholder) in a dialog for VIDEO_MS; "×" closes it. */
public class TTFullScreenVideoAd {
    private final String posId;
    private FullScreenVideoAdInteractionListener listener;
    private Dialog dialog;
    private boolean complete;

    TTFullScreenVideoAd(String posId) {
        this.posId = posId;
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdClose();

        void onAdShow();

        void onAdVideoBarClick();

        void onSkippedVideo();

        void onVideoComplete();
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public int getInteractionType() {
        return 2;
    }

    /**
     * The listener is dropped here, so no download callbacks come; the SDK reports app-download
     * progress to it.
     */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void showFullScreenVideoAd(Activity activity, TTAdConstant.RitScenes scene, String extra) {
        if (dialog != null) return;
        View v = AdStandIn.newAdView(activity, posId,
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
            if (listener != null) listener.onVideoComplete();
        }, AdStandIn.VIDEO_MS);
    }
}
