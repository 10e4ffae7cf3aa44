/*
 * Loads a Tencent unified interstitial ad and shows it as a popup over the activity. load creates
 * the ad once on the UI thread and starts fetching. show displays the ad at once if adReceived is
 * set, and otherwise sets showPending, which onADReceive answers by calling show again. close
 * clears all three fields and closes and destroys the ad, so a later load starts over. Errors and
 * the SDK close event go out through BasicAd callbacks.
 */
package com.obmevel.android.p1.ad.gdt;

import android.app.Activity;

import com.obmevel.android.api.InterstitialAd;
import com.obmevel.android.p1.ad.common.BasicAd;
import com.obmevel.android.p1.ad.common.GSONUtils;
import com.obmevel.android.p1.ad.common.UiUtils;
import com.obmevel.android.p1.common.async.Implementable;
import com.obmevel.android.p1.common.log.LOG;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

public class GdtInterstitialAd extends BasicAd implements InterstitialAd {

    // AD controller.
    public UnifiedInterstitialAD interstitialAd;

    /**
     * Set by the listener when the ad arrives; showPending records a show call made before that.
     */
    public boolean adReceived = false;
    public boolean showPending = false;

    public GdtInterstitialAd(final Activity activity) {
        super(activity, "GdtInterstitialAd");
    }

    @Override
    public void setSlotViewSize(final int slotWidth, final int slotHeight) {
        // not supported.
    }

    @Override
    public synchronized void load() {
        // The outer check avoids posting at all; the inner check covers a runnable posted earlier
        // that has since created the ad.
        if (interstitialAd == null) {
            UiUtils.runOnUiThread(mActivity, new Implementable("loadInterstitialAd") {
                @Override
                public void implement() {
                    if (interstitialAd == null) {
                        interstitialAd = createInterstitialAd(mPosId);
                    }
                }
            });
        }
    }

    @Override
    public void show() {
        // Nothing is posted before load has created the ad. The field is read again inside the
        // runnable because close may have cleared it in between.
        UnifiedInterstitialAD ad = interstitialAd;
        if (ad != null) {
            UiUtils.runOnUiThread(mActivity, new Implementable("showAsPopupWindow") {
                @Override
                public void implement() {
                    UnifiedInterstitialAD ad = interstitialAd;
                    if(ad != null) {
                        if(adReceived) {
                            showAsPopupWindow(ad);
                        } else {
                            showPending = true;
                        }
                    }
                }
            });
        }
    }

    private void showAsPopupWindow(final UnifiedInterstitialAD ad) {
        ad.showAsPopupWindow(mActivity);
    }

    @Override
    public void close() {
        UnifiedInterstitialAD ad = interstitialAd;
        interstitialAd = null;
        adReceived = false;
        showPending = false;
        if (ad != null) {
            try {
                ad.close();

            } catch (final Throwable ignored) {
            }
        }
        if (ad != null) {
            try {
                ad.destroy();

            } catch (final Throwable ignored) {
            }
        }
    }

    public class MyUnifiedInterstitialADListener implements UnifiedInterstitialADListener {
        public MyUnifiedInterstitialADListener() {
        }

        @Override
        public void onADReceive() {
            LOG.i(TAG, "on AD receive ...");
            adReceived = true;
            if(showPending) {
                // Calls show again, which now reaches showAsPopupWindow because adReceived is set.
                GdtInterstitialAd.this.show();
            }
        }

        @Override
        public void onVideoCached() {
            LOG.i(TAG, "on video cached ...");
        }

        @Override
        public void onNoAD(AdError adError) {
            LOG.e(TAG, "on no AD: " + GSONUtils.toJsonSafe(adError));
            // The failure is only reported; the ad object stays in place and nothing retries.
            callbackOnError(new Exception("load AD failed: " + GSONUtils.toJsonSafe(adError)));
        }

        @Override
        public void onADOpened() {
            LOG.i(TAG, "on AD opened ...");
        }

        @Override
        public void onADExposure() {
            LOG.i(TAG, "on AD exposure ...");
        }

        @Override
        public void onADClicked() {
            LOG.i(TAG, "on AD clicked ...");
        }

        @Override
        public void onADLeftApplication() {
            LOG.i(TAG, "on AD left application ...");
        }

        @Override
        public void onADClosed() {
            LOG.i(TAG, "on AD closed ...");
            callbackOnClosed();
        }
    }

    /**
     * Must run on the UI thread. The listener is attached at construction, so onADReceive sets
     * adReceived on this instance.
     */
    private UnifiedInterstitialAD createInterstitialAd(final String interstitialPosId) {
        LOG.i(TAG, "load interstitial AD: interstitialPosId=" + interstitialPosId);

        UnifiedInterstitialAD iad = new UnifiedInterstitialAD(mActivity, interstitialPosId,
                new MyUnifiedInterstitialADListener());
        /*
         * 拉取广告，成功调用 show
         */
        iad.loadAD();
        return iad;
    }

}
