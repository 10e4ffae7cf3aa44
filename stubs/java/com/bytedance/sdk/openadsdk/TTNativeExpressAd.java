/*
 * Stand-in for the CSJ (Pangle) ad SDK, com.bytedance.sdk.openadsdk (not served): the members the
 * ad plug-in calls only. Plain placeholder ads, see standin.adsdk.AdStandIn.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import standin.adsdk.AdStandIn;

/**
 * An express ad (banner, feed or interstitial): render() reports the view ready; it reports shown
 * once attached, a click on it, and on "×" a dislike (in place) or a dismiss (as interstitial).
 */
public class TTNativeExpressAd {
    private final Context context;
    private final AdSlot slot;
    private ExpressAdInteractionListener listener;
    private TTAdDislike.DislikeInteractionCallback dislike;
    private View view;
    private Dialog dialog;
    private boolean destroyed;

    TTNativeExpressAd(Context context, AdSlot slot) {
        this.context = context;
        this.slot = slot;
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    /** Listener of an interstitial express ad. */
    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }

    /**
     * Ignored here; the SDK rotates a carousel banner at this interval.
     */
    public void setSlideIntervalTime(int ms) {
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        this.dislike = callback;
    }

    public int getInteractionType() {
        return 2;
    }

    /**
     * Dropped here, so no download callbacks come, unlike the SDK.
     */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public View getExpressAdView() {
        if (view == null) {
            view = AdStandIn.newAdView(context, slot.codeId,
                    v -> { if (listener != null) listener.onAdClicked(v, getInteractionType()); },
                    v -> {
                        if (dialog != null) dialog.dismiss();
                        else if (dislike != null) dislike.onSelected(0, "close");
                    });
            AdStandIn.onAttach(view, () -> {
                if (listener != null && !destroyed) listener.onAdShow(view, getInteractionType());
            });
        }
        return view;
    }

    public void render() {
        final View v = getExpressAdView();
        AdStandIn.post(() -> {
            if (listener == null) return;
            if (destroyed) listener.onRenderFail(v, "destroyed", 1);
            else listener.onRenderSuccess(v, slot.expressWidth, slot.expressHeight);
        });
    }

    public void showInteractionExpressAd(Activity activity) {
        if (destroyed || dialog != null) return;
        dialog = AdStandIn.showDialog(activity, getExpressAdView(), () -> {
            dialog = null;
            if (listener instanceof AdInteractionListener) ((AdInteractionListener) listener).onAdDismiss();
        });
    }

    public void destroy() {
        destroyed = true;
        if (dialog != null) {
            Dialog d = dialog;
            dialog = null;
            d.setOnDismissListener(null);
            d.dismiss();
        }
    }
}
