/*
 * Stand-in for the GDT ad SDK, com.qq.e (not served): the members the ad plug-in calls only.
 * Plain placeholder ads, see standin.adsdk.AdStandIn.
 */
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.app.Dialog;

import com.qq.e.comm.util.AdError;

import standin.adsdk.AdStandIn;

/** Interstitial: loadAD fetches, showAsPopupWindow shows it in a dialog; "×" or close() ends it. */
public class UnifiedInterstitialAD {
    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private boolean received;
    private boolean destroyed;
    private Dialog dialog;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        AdStandIn.post(() -> {
            if (destroyed) return;
            if (!AdStandIn.hasAd(posId)) {
                listener.onNoAD(new AdError(AdError.NO_AD, "no ad for " + posId));
                return;
            }
            received = true;
            listener.onADReceive();
        });
    }

    public void showAsPopupWindow(Activity host) {
        if (!received || destroyed || dialog != null) return;
        dialog = AdStandIn.showDialog(host, AdStandIn.newAdView(host, posId, v -> listener.onADClicked(),
                v -> close()), () -> {
            dialog = null;
            listener.onADClosed();
        });
        listener.onADOpened();
        listener.onADExposure();
    }

    public void close() {
        if (dialog != null) dialog.dismiss();
    }

    public void destroy() {
        destroyed = true;
        close();
    }
}
