/*
 * Serves a full-screen video ad by trying the source slots of the media slot in order, throwing a
 * checked exception when none is left. load fills the queue once and calls loadNextAd. Only CSJ
 * slots yield an ad; GDT slots merely initialize that SDK and are skipped. A later onError from
 * the CSJ ad moves on to the next slot through MyAdEventListener, and show acts only once an ad
 * exists.
 */
package com.obmevel.android.p1.ad.stub;

import android.app.Activity;

import com.obmevel.android.api.FullScreenVideoAd;
import com.obmevel.android.api.OnAdEventListener;
import com.obmevel.android.p1.ad.common.GSONUtils;
import com.obmevel.android.p1.ad.csj.CsjFullScreenVideoAd;
import com.obmevel.android.p1.ad.csj.CsjInit;
import com.obmevel.android.p1.ad.gdt.GdtInit;
import com.obmevel.android.p1.ad.model.MediaSlot;
import com.obmevel.android.p1.common.log.LOG;

public class FullScreenVideoAdStub extends BasicAdStub implements FullScreenVideoAd {

    public FullScreenVideoAd fullScreenAd;
    public MediaSlot.SourceSlot currentSlot;
    public int slotWidth = -1;
    public int slotHeight = -1;

    public FullScreenVideoAdStub(Activity activity) {
        super(activity, "FullScreenVideoAdStub");
    }

    @Override
    public void close() {
        if (fullScreenAd != null) {
            fullScreenAd.close();
        }
    }

    @Override
    synchronized public void load() throws Exception {
        // An existing ad makes repeat calls no-ops. A failed load leaves the field null with the
        // queue empty, so a repeat call throws immediately.
        if (fullScreenAd == null) {
            initSourceSlots();
            loadNextAd();
        }
    }

    @Override
    public void setOrientation(int orientation) {
    }

    @Override
    public void setSlotViewSize(int width, int height) {
        // Forwarded to the CSJ ad only when at least one side is positive; -1 marks unset.
        slotWidth = width;
        slotHeight = height;
    }

    @Override
    public void show() {
        if (fullScreenAd != null) {
            // Before a successful load there is nothing to show, and the call is silently ignored.
            fullScreenAd.show();
        }
    }

    public final void loadNextAd() throws Exception {
        FullScreenVideoAd ad;
        do {
            // get the next source slot
            currentSlot = nextSourceSlot();
            if (currentSlot == null) {
                // Thrown as a declared checked exception, so load and onError see it directly.
                Exception e = new Exception("no suitable source slot");
                throw e;
            }
            // Reset on each pass, so a slot that yields no ad, including every GDT slot, lets the
            // loop continue.
            ad = null;
            // try to load ad
            if (SourceEnum.GDT.codeEquals(currentSlot.source)) {
                // only initializes the SDK, no ad is created for this source
                if (GdtInit.support()) {
                    ensureGdtAdInited();
                } else {
                    LOG.e(TAG, "load gdt ad failed(unsupported) ...");
                }
            } else if (SourceEnum.CSJ.codeEquals(currentSlot.source)) {
                if (CsjInit.support()) {
                    ensureCsjAdInited();
                    try {
                        CsjFullScreenVideoAd csjFullScreenAd = new CsjFullScreenVideoAd(mActivity);
                        csjFullScreenAd.setOnAdEventListener(new MyAdEventListener());
                        csjFullScreenAd.setSlotId(currentSlot.posid);
                        if ((slotWidth > 0) || (slotHeight > 0)) {
                            csjFullScreenAd.setSlotViewSize(slotWidth, slotHeight);
                        }
                        csjFullScreenAd.load();
                        // Counts as success only if construction and load did not throw; later
                        // failures come through onError.
                        ad = csjFullScreenAd;
                    } catch (Throwable t) {
                        LOG.e(TAG, "load csj ad failed: slot=" + currentSlot + ", e=" + t);
                    }
                } else {
                    LOG.e(TAG, "load csj ad failed(unsupported) ...");
                }
            } else {
                LOG.e(TAG, "load ad failed(unknown source): " +
                        "slot=" + GSONUtils.toJsonSafe(currentSlot));
            }
            // A null here means this attempt failed and the loop takes the next slot.
            this.fullScreenAd = ad;
        } while (ad == null);
    }

    public class MyAdEventListener implements OnAdEventListener {

        @Override
        public void onAdClicked(String provider, String adId) {
            callbackOnAdClicked(provider, adId);
        }

        @Override
        public void onAdNoShow(String provider, String adId, String reason) {
            callbackOnAdNoShow(provider, adId, reason);
        }

        @Override
        public void onAdShowed(String provider, String adId) {
            callbackOnAdShowed(provider, adId);
        }

        @Override
        public void onAdVideoCached(String provider, String adId) {
            callbackOnAdVideoCached(provider, adId);
        }

        @Override
        public void onClosed() {
            callbackOnClosed();
        }

        @Override
        public void onError(Exception e) {
            // Falls back to the next slot after an asynchronous failure of the current ad.
            LOG.e(TAG, "load ad failed: slot=" + GSONUtils.toJsonSafe(currentSlot) + ", e=" + e);
            try {
                loadNextAd(); // go round again ...
            } catch (Exception ignore) { // no suitable source slot
                // Reached when the queue is exhausted; the original error is reported, not the
                // exhaustion message.
                callbackOnError(e);
            }
        }

        @Override
        public void onLoadFail(String provider, String adId, String reason) {
            callbackOnLoadFail(provider, adId, reason);
        }

        @Override
        public void onLoadSuccess(String provider, String adId, String reason) {
            callbackOnLoadSuccess(provider, adId, reason);
        }

        @Override
        public void setSDKVersion(String provider, String sdkVersion) {
            callbackSetSdkVersion(provider, sdkVersion);
        }

        @Override
        public void toLoad(String provider, String adId) {
            callbackToLoad(provider, adId);
        }
    }
}
