/*
 * Loads a splash ad into a caller-supplied container with an optional skip view, taking the first
 * configured source slot whose GDT or CSJ adapter accepts the load. Both views are copied into the
 * adapter when it is built, so they must be set before load. MyAdEventListener passes adapter
 * events to the BasicAdStub callbacks, and errors are forwarded without moving to another slot.
 */
package com.obmevel.android.p1.ad.stub;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obmevel.android.api.OnAdEventListener;
import com.obmevel.android.api.SplashAd;
import com.obmevel.android.p1.ad.common.GSONUtils;
import com.obmevel.android.p1.ad.csj.CsjInit;
import com.obmevel.android.p1.ad.csj.CsjSplashAd;
import com.obmevel.android.p1.ad.gdt.GdtInit;
import com.obmevel.android.p1.ad.gdt.GdtSplashAd;
import com.obmevel.android.p1.ad.model.MediaSlot;
import com.obmevel.android.p1.common.log.LOG;

public class SplashAdStub extends BasicAdStub implements SplashAd {
    /**
     * The adapter in use; it stays null until an adapter's load() returns without throwing.
     */
    public com.obmevel.android.api.SplashAd ad;
    /** 上一次加载 */
    public MediaSlot.SourceSlot currentSlot;

    /**
     * Read when loadNextAd builds an adapter; a value set afterwards does not reach an existing
     * adapter.
     */
    public ViewGroup containerView;
    public TextView skipView;

    public SplashAdStub(Activity activity) {
        super(activity, "SplashAdStub");
    }

    /**
     * The walk runs only while no adapter is held; after a full failure, ad is null and a new call
     * starts over from initSourceSlots.
     */
    @Override
    public synchronized void load() throws Exception {
        if (ad == null) {
            initSourceSlots();
            loadNextAd();
        }
    }

    /**
     * This loops over slots. A missing SDK, an unrecognised source code or any Throwable while
     * building or loading skips to the next slot. The loop keeps the first adapter whose load()
     * returned, and throws when nextSourceSlot returns null. For slots [csj whose load throws,
     * gdt], the CSJ failure is logged and the GDT adapter is kept.
     */
    public final void loadNextAd() throws Exception {
        while (true) {
            currentSlot = nextSourceSlot();
            if (currentSlot == null) {
                throw new Exception("no suitable source slot");
            }

            com.obmevel.android.api.SplashAd ad = null;
            if (SourceEnum.GDT.codeEquals(currentSlot.source)) {
                if (!GdtInit.support()) {
                    LOG.e(TAG, "load gdt ad failed(unsupported) ...");
                } else {
                    ensureGdtAdInited();
                    try {
                        GdtSplashAd gdtAd = new GdtSplashAd(mActivity);
                        // The container and skip view are handed over before load() so the adapter
                        // has them when the request starts.
                        gdtAd.setContainerView(containerView);
                        gdtAd.setSkipView(skipView);
                        gdtAd.setOnAdEventListener(new MyAdEventListener());
                        gdtAd.setSlotId(currentSlot.posid);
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
                        CsjSplashAd csjAd = new CsjSplashAd(mActivity);
                        csjAd.setContainerView(containerView);
                        csjAd.setSkipView(skipView);
                        csjAd.setOnAdEventListener(new MyAdEventListener());
                        csjAd.setSlotId(currentSlot.posid);
                        csjAd.load();
                        ad = csjAd;
                    } catch (Throwable e) {
                        LOG.e(TAG, "load csj ad failed: slot=" + GSONUtils.toJsonSafe(currentSlot) + ", e=" + e, e);
                    }
                }
            } else {
                LOG.e(TAG, "load ad failed(unknown source): slot=" + GSONUtils.toJsonSafe(currentSlot));
            }

            // Set even on a failed pass, so ad never refers to an adapter from a skipped slot.
            this.ad = ad;
            if (ad != null) {
                break;
            }
        }
    }

    /**
     * Takes effect only for adapters created by a later load.
     */
    @Override
    public void setContainerView(ViewGroup container) {
        containerView = container;
    }

    @Override
    public void setSkipView(TextView skipView) {
        this.skipView = skipView;
    }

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
         * Logs the slot current at the time and forwards the error; the slot walk is not resumed.
         */
        @Override
        public void onError(Exception error) {
            LOG.e(TAG, "load ad failed: slot=" + GSONUtils.toJsonSafe(currentSlot) + ", e=" + error);
            callbackOnError(error);
        }

        @Override
        public void setSDKVersion(String sdkName, String sdkVersion) {
            callbackSetSdkVersion(sdkName, sdkVersion);
        }
    }
}
