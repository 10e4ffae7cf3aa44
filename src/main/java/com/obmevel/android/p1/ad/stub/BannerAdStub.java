/*
 * Serves a banner by walking the source slots of a media slot in order until one ad SDK accepts
 * it. load fills the queue once through initSourceSlots and calls loadNextAd. loadNextAd builds a
 * GDT or CSJ banner for each dequeued slot and stops at the first whose construction and load do
 * not throw. If that banner later reports onError, MyAdEventListener calls loadNextAd again to
 * fall back to the next slot; only when the queue is empty is the error passed on. Container and
 * size must be set before load, because they are copied into each banner when it is built.
 */
package com.obmevel.android.p1.ad.stub;

import android.app.Activity;
import android.view.ViewGroup;

import com.obmevel.android.api.BannerAd;
import com.obmevel.android.api.OnAdEventListener;
import com.obmevel.android.p1.ad.common.GSONUtils;
import com.obmevel.android.p1.ad.csj.CsjBannerAd;
import com.obmevel.android.p1.ad.csj.CsjInit;
import com.obmevel.android.p1.ad.gdt.GdtBannerAd;
import com.obmevel.android.p1.ad.gdt.GdtInit;
import com.obmevel.android.p1.ad.model.MediaSlot;
import com.obmevel.android.p1.common.log.LOG;

public class BannerAdStub extends BasicAdStub implements BannerAd {

    /**
     * The banner currently in use. It is null until one is built, and loadNextAd reassigns it on
     * every attempt.
     */
    public BannerAd bannerAd;
    public ViewGroup containerView;
    public MediaSlot.SourceSlot currentSlot;
    /**
     * -1 means unset; the size is forwarded only when at least one side is positive.
     */
    public int slotWidth = -1;
    public int slotHeight = -1;
    /**
     * Kept so that fallback banners built from onError request the same count as the first.
     */
    public int loadCount = 1;

    public BannerAdStub(Activity activity) {
        super(activity, "BannerAdStub");
    }

    @Override
    public void close() {
        if (bannerAd != null) {
            bannerAd.close();
        }
    }

    @Override
    public synchronized void load(int count) {
        // Once a banner exists, further calls do nothing. After every slot has failed the queue is
        // empty, so another call throws at once.
        if (bannerAd == null) {
            initSourceSlots();
            loadCount = count;
            loadNextAd();
        }
    }

    @Override
    public void refresh() {
        if (bannerAd != null) {
            bannerAd.refresh();
        }
    }

    @Override
    public void setContainerView(ViewGroup container) {
        containerView = container;
    }

    @Override
    public void setSlotViewSize(int width, int height) {
        slotWidth = width;
        slotHeight = height;
    }

    public final void loadNextAd() {
        BannerAd ad;
        do {
            // get the next source slot
            currentSlot = nextSourceSlot();
            if (currentSlot == null) {
                // Exhausting the queue throws the checked Exception undeclared; onError catches it
                // to report the failure.
                throw sneakyThrow(new Exception("no suitable source slot"));
            }
            ad = null;
            // try to load ad
            if (SourceEnum.GDT.codeEquals(currentSlot.source)) {
                if (GdtInit.support()) {
                    ensureGdtAdInited();
                    try {
                        GdtBannerAd gdtBannerAd = new GdtBannerAd(mActivity);
                        gdtBannerAd.setContainerView(containerView);
                        gdtBannerAd.setOnAdEventListener(new MyAdEventListener());
                        gdtBannerAd.setSlotId(currentSlot.posid);
                        if ((slotWidth > 0) || (slotHeight > 0)) {
                            gdtBannerAd.setSlotViewSize(slotWidth, slotHeight);
                        }
                        gdtBannerAd.load(loadCount);
                        ad = gdtBannerAd;
                    } catch (Throwable t) {
                        LOG.e(TAG, "load gdt ad failed: slot=" + currentSlot + ", e=" + t);
                    }
                } else {
                    LOG.e(TAG, "load gdt ad failed(unsupported) ...");
                }
            } else if (SourceEnum.CSJ.codeEquals(currentSlot.source)) {
                if (CsjInit.support()) {
                    ensureCsjAdInited();
                    try {
                        CsjBannerAd csjBannerAd = new CsjBannerAd(mActivity);
                        csjBannerAd.setContainerView(containerView);
                        csjBannerAd.setOnAdEventListener(new MyAdEventListener());
                        csjBannerAd.setSlotId(currentSlot.posid);
                        if ((slotWidth > 0) || (slotHeight > 0)) {
                            csjBannerAd.setSlotViewSize(slotWidth, slotHeight);
                        }
                        csjBannerAd.load(loadCount);
                        ad = csjBannerAd;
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
            // Set on every pass, so a failed attempt leaves bannerAd null and the loop moves to
            // the next slot.
            bannerAd = ad;
        } while (ad == null);
    }

    /** 不声明地抛出受检异常 */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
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
            // SDK errors arrive after load has returned, so fallback happens here rather than in
            // the loop.
            LOG.e(TAG, "load ad failed: slot=" + GSONUtils.toJsonSafe(currentSlot) + ", e=" + e);
            try {
                loadNextAd(); // go round again ...
            } catch (Exception ignore) { // no suitable source slot
                // The caller sees the SDK's original error, not the exhaustion message.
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
