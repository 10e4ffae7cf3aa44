/*
 * Loads a batch of native express ads into a container view by trying the configured source slots
 * in order until a GDT or CSJ adapter accepts the request, then forwards show and close to that
 * adapter. The container, slot view size and ad count are copied into each adapter when it is
 * built. MyAdEventListener relays adapter events and, on an error, continues with the next slot
 * using the same settings.
 */
package com.obmevel.android.p1.ad.stub;

import android.app.Activity;
import android.view.ViewGroup;

import com.obmevel.android.api.NativeExpressAd;
import com.obmevel.android.api.OnAdEventListener;
import com.obmevel.android.p1.ad.common.GSONUtils;
import com.obmevel.android.p1.ad.csj.CsjInit;
import com.obmevel.android.p1.ad.csj.CsjNativeExpressAd;
import com.obmevel.android.p1.ad.gdt.GdtInit;
import com.obmevel.android.p1.ad.gdt.GdtNativeExpressAd;
import com.obmevel.android.p1.ad.model.MediaSlot;
import com.obmevel.android.p1.common.log.LOG;

public class NativeExpressAdStub extends BasicAdStub implements NativeExpressAd {
    /**
     * The adapter in use; it is null until an adapter's load() returns without throwing.
     */
    public com.obmevel.android.api.NativeExpressAd ad;

    /** 上一次加载 */
    public MediaSlot.SourceSlot currentSlot;

    /** 广告承载 view */
    public ViewGroup containerView;

    /** 广告承载 view 的尺寸 */
    public int slotViewWidth = -1;
    public int slotViewHeight = -1;

    /**
     * This is stored by load, so a retry started from onError asks the next adapter for the same
     * number of ads.
     */
    public int adCount = 0;

    public NativeExpressAdStub(Activity activity) {
        super(activity, "InterstitialAdStub");
    }

    /**
     * The container is read only when an adapter is built, so it must be set before load. A later
     * call does not reach an adapter that already exists.
     */
    @Override
    public void setContainerView(ViewGroup containerView) {
        this.containerView = containerView;
    }

    @Override
    public void setSlotViewSize(int width, int height) {
        slotViewWidth = width;
        slotViewHeight = height;
    }

    @Override
    public synchronized void load(int adCount) throws Exception {
        if (ad == null) {
            initSourceSlots();
            this.adCount = adCount;
            loadNextAd();
        }
    }

    /**
     * This tries slots one by one. An unsupported SDK, an unknown source or a Throwable during
     * setup or load(adCount) skips to the next slot. The loop returns with the first adapter whose
     * load(adCount) did not throw, and throws once nextSourceSlot yields null.
     */
    public final void loadNextAd() throws Exception {
        while (true) {
            currentSlot = nextSourceSlot();
            if (currentSlot == null) {
                throw new Exception("no suitable source slot");
            }

            com.obmevel.android.api.NativeExpressAd ad = null;

            if (SourceEnum.GDT.codeEquals(currentSlot.source)) {
                if (!GdtInit.support()) {
                    LOG.e(TAG, "load gdt ad failed(unsupported) ...");
                } else {
                    ensureGdtAdInited();
                    try {
                        GdtNativeExpressAd gdtAd = new GdtNativeExpressAd(mActivity);
                        gdtAd.setContainerView(containerView);
                        gdtAd.setOnAdEventListener(new MyAdEventListener());
                        gdtAd.setSlotId(currentSlot.posid);
                        // A size is passed only if width or height is positive; with the defaults
                        // (-1, -1) the adapter keeps its own sizing.
                        if (slotViewWidth > 0 || slotViewHeight > 0) {
                            gdtAd.setSlotViewSize(slotViewWidth, slotViewHeight);
                        }
                        gdtAd.load(adCount);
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
                        CsjNativeExpressAd csjAd = new CsjNativeExpressAd(mActivity);
                        csjAd.setContainerView(containerView);
                        csjAd.setOnAdEventListener(new MyAdEventListener());
                        csjAd.setSlotId(currentSlot.posid);
                        if (slotViewWidth > 0 || slotViewHeight > 0) {
                            csjAd.setSlotViewSize(slotViewWidth, slotViewHeight);
                        }
                        csjAd.load(adCount);
                        ad = csjAd;
                    } catch (Throwable e) {
                        LOG.e(TAG, "load csj ad failed: slot=" + GSONUtils.toJsonSafe(currentSlot) + ", e=" + e, e);
                    }
                }
            } else {
                LOG.e(TAG, "load ad failed(unknown source): slot=" + GSONUtils.toJsonSafe(currentSlot));
            }

            // The assignment happens even when the pass failed, so ad is null whenever the walk
            // has not yet found a working adapter.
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
     * A new instance is attached to each adapter, and its events are routed through this stub's
     * callbacks.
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
         * An error reported after a successful load() call moves on to the next slot. If none is
         * left, the caller receives the adapter's error rather than the "no suitable source slot"
         * exception.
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
