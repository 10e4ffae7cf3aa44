/*
 * Loads one interstitial ad by walking the configured source slots in order and handing the first
 * usable one to a GDT or CSJ adapter, then forwards show and close to it. load prepares the slot
 * list and runs loadNextAd. Each adapter gets its own MyAdEventListener, which relays events to
 * the BasicAdStub callbacks and, on an error, resumes the walk at the next slot. The slot view
 * size must be set before load to reach the adapter.
 */
package com.obmevel.android.p1.ad.stub;

import android.app.Activity;

import com.obmevel.android.api.InterstitialAd;
import com.obmevel.android.api.OnAdEventListener;
import com.obmevel.android.p1.ad.common.GSONUtils;
import com.obmevel.android.p1.ad.csj.CsjInit;
import com.obmevel.android.p1.ad.csj.CsjInterstitialAd;
import com.obmevel.android.p1.ad.gdt.GdtInit;
import com.obmevel.android.p1.ad.gdt.GdtInterstitialAd;
import com.obmevel.android.p1.ad.model.MediaSlot;
import com.obmevel.android.p1.common.log.LOG;

public class InterstitialAdStub extends BasicAdStub implements InterstitialAd {
    /**
     * The adapter in use. It stays null until some adapter's load() returns without throwing, and
     * each failed pass of loadNextAd sets it back to null.
     */
    public com.obmevel.android.api.InterstitialAd ad;

    /** 上一次加载 */
    public MediaSlot.SourceSlot currentSlot;

    /** 广告承载 view 的尺寸 */
    public int slotViewWidth = -1;
    /**
     * -1 marks an unset dimension; loadNextAd forwards the pair only when at least one side is
     * positive.
     */
    public int slotViewHeight = -1;

    public InterstitialAdStub(Activity activity) {
        super(activity, "InterstitialAdStub");
    }

    @Override
    public void setSlotViewSize(int width, int height) {
        slotViewWidth = width;
        slotViewHeight = height;
    }

    /**
     * Once an ad is held, further calls do nothing. After every slot has failed, ad is null again,
     * so a new call restarts from initSourceSlots.
     */
    @Override
    public synchronized void load() throws Exception {
        if (ad == null) {
            initSourceSlots();
            loadNextAd();
        }
    }

    /**
     * Each pass takes the next slot and builds the matching adapter. An unsupported SDK, an
     * unknown source code, or any Throwable from setup or load() leaves the local ad null, and the
     * loop moves on. For slots [gdt with GDT unsupported, csj], the first pass only logs and the
     * second returns holding a CSJ adapter. A null slot ends the walk with an exception.
     */
    public final void loadNextAd() throws Exception {
        while (true) {
            currentSlot = nextSourceSlot();
            if (currentSlot == null) {
                throw new Exception("no suitable source slot");
            }

            com.obmevel.android.api.InterstitialAd ad = null;

            if (SourceEnum.GDT.codeEquals(currentSlot.source)) {
                if (!GdtInit.support()) {
                    LOG.e(TAG, "load gdt ad failed(unsupported) ...");
                } else {
                    ensureGdtAdInited();
                    try {
                        GdtInterstitialAd gdtAd = new GdtInterstitialAd(mActivity);
                        gdtAd.setOnAdEventListener(new MyAdEventListener());
                        gdtAd.setSlotId(currentSlot.posid);
                        // Either side being positive sends both; for example, 300 and -1 becomes
                        // setSlotViewSize(300, -1).
                        if (slotViewWidth > 0 || slotViewHeight > 0) {
                            gdtAd.setSlotViewSize(slotViewWidth, slotViewHeight);
                        }
                        gdtAd.load();
                        ad = gdtAd;
                    } catch (Throwable e) {
                        LOG.e(TAG, "load gdt ad failed: slot=" + GSONUtils.toJsonSafe(currentSlot) + ", e=" + e, e);
                    }
                }
            } else if (SourceEnum.CSJ.codeEquals(currentSlot.source)) {
                if (!CsjInit.support()) {
                    LOG.e(TAG, "load csj ad failed(unsupported) ...");
                } else {
                    ensureCsjAdInited();
                    try {
                        CsjInterstitialAd csjAd = new CsjInterstitialAd(mActivity);
                        csjAd.setOnAdEventListener(new MyAdEventListener());
                        csjAd.setSlotId(currentSlot.posid);
                        if (slotViewWidth > 0 || slotViewHeight > 0) {
                            csjAd.setSlotViewSize(slotViewWidth, slotViewHeight);
                        }
                        csjAd.load();
                        ad = csjAd;
                    } catch (Throwable e) {
                        LOG.e(TAG, "load csj ad failed: slot=" + GSONUtils.toJsonSafe(currentSlot) + ", e=" + e, e);
                    }
                }
            } else {
                LOG.e(TAG, "load ad failed(unknown source): slot=" + GSONUtils.toJsonSafe(currentSlot));
            }

            // This is assigned on every pass, including null, so a failed attempt never leaves an
            // earlier adapter in place.
            this.ad = ad;
            if (ad != null) {
                break;
            }
        }
    }

    @Override
    public void show() {
        if (ad != null) {
            ad.show();
        }
    }

    @Override
    public void close() {
        if (ad != null) {
            ad.close();
        }
    }

    /**
     * An inner class, so events reach this stub's callback methods.
     */
    public class MyAdEventListener implements OnAdEventListener {
        @Override
        public void toLoad(String sourceId, String posId) {
            callbackToLoad(sourceId, posId);
        }

        @Override
        public void onLoadSuccess(String sourceId, String posId, String estData) {
            callbackOnLoadSuccess(sourceId, posId, estData);
        }

        @Override
        public void onLoadFail(String sourceId, String posId, String estData) {
            callbackOnLoadFail(sourceId, posId, estData);
        }

        @Override
        public void onAdVideoCached(String sourceId, String posId) {
            callbackOnAdVideoCached(sourceId, posId);
        }

        @Override
        public void onAdShowed(String sourceId, String posId) {
            callbackOnAdShowed(sourceId, posId);
        }

        @Override
        public void onAdClicked(String sourceId, String posId) {
            callbackOnAdClicked(sourceId, posId);
        }

        @Override
        public void onAdNoShow(String sourceId, String posId, String message) {
            callbackOnAdNoShow(sourceId, posId, message);
        }

        @Override
        public void onClosed() {
            callbackOnClosed();
        }

        /**
         * An adapter error arriving after load() returned restarts the walk at the following slot.
         * Only when the slots run out is the adapter's original error, not the exhaustion
         * exception, passed to callbackOnError.
         */
        @Override
        public void onError(Exception error) {
            LOG.e(TAG, "load ad failed: slot=" + GSONUtils.toJsonSafe(currentSlot) + ", e=" + error);
            try {
                loadNextAd();
            } catch (Exception ex) {
                callbackOnError(error);
            }
        }

        @Override
        public void setSDKVersion(String sdkName, String sdkVersion) {
            callbackSetSdkVersion(sdkName, sdkVersion);
        }
    }
}
