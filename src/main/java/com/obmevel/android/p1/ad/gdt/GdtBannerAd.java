/*
 * Shows a Tencent unified banner inside a container the caller supplies. The constructor defaults
 * the slot to the full display width and a tenth of the display height, and setSlotViewSize can
 * replace that. load, refresh and close each post their work to the UI thread. load creates one
 * UnifiedBannerView, adds it to the container and starts loading. close removes and destroys the
 * view and clears bannerView, so a later load creates a new one. The listener hides the container
 * when no ad comes back, closes on the SDK close event and reloads on click.
 */
package com.obmevel.android.p1.ad.gdt;

import android.app.Activity;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obmevel.android.api.BannerAd;
import com.obmevel.android.p1.ad.common.BasicAd;
import com.obmevel.android.p1.ad.common.GSONUtils;
import com.obmevel.android.p1.ad.common.UiUtils;
import com.obmevel.android.p1.common.async.Implementable;
import com.obmevel.android.p1.common.log.LOG;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

public class GdtBannerAd extends BasicAd implements BannerAd {

    /**
     * Null until load creates it and again after close; written only inside UI-thread runnables.
     */
    public UnifiedBannerView bannerView;

    public ViewGroup containerView;
    public int slotWidth;
    public int slotHeight;

    public GdtBannerAd(final Activity activity) {
        super(activity, "GdtBannerAd");
        // init slot view size
        Point p = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(p);
        slotWidth = Math.abs(p.x);
        // p.y / 10 is integer division, so a 1080x2345 display gives slotWidth 1080 and slotHeight
        // 234.
        slotHeight = Math.round(p.y / 10);
    }

    @Override
    public void setContainerView(final ViewGroup v) {
        containerView = v;
    }

    @Override
    public void setSlotViewSize(final int slotWidth, final int slotHeight) {
        this.slotWidth = slotWidth;
        this.slotHeight = slotHeight;
    }

    @Override
    public void refresh() {
        // Does nothing when no banner exists, and a throwable from loadAD is logged and dropped.
        UiUtils.runOnUiThread(mActivity, new Implementable("refreshBannerAd") {
            @Override
            public void implement() {
                GdtBannerAd.this.refresh(bannerView);
            }
        });
    }

    private void refresh(final UnifiedBannerView bannerView) {
        if (bannerView != null) {
            try {
                LOG.i(TAG, "refresh banner AD ...");
                bannerView.loadAD();

            } catch (final Throwable e) {
                LOG.e(TAG, "refresh banner AD failed: " + e);
            }
        }
    }

    @Override
    public synchronized void load(int delayMillis) {
        UiUtils.runOnUiThread(mActivity, new Implementable("loadBannerAd") {
            @Override
            public void implement() {
                // An existing banner makes load do nothing. A null containerView makes addView in
                // createBannerView throw, and that exception is reported through callbackOnError.
                if (bannerView == null) {
                    try {
                        bannerView = createBannerView(mPosId);
                    } catch (final Exception e) {
                        callbackOnError(new Exception("load AD failed: e=" + e, e));
                    }
                }
            }
        });
    }

    @Override
    public synchronized void close() {
        UiUtils.runOnUiThread(mActivity, new Implementable("closeBannerAd") {
            @Override
            public void implement() {
                // Nulling the field after closing means a second close finds nothing to destroy.
                UnifiedBannerView bannerView0 = bannerView;
                if (bannerView0 != null) {
                    closeBanner(containerView, bannerView0);
                    bannerView = null;
                }
            }
        });
    }

    /**
     * Each step has its own try, so destroy still runs if removeView throws, for example on a null
     * container.
     */
    private void closeBanner(final ViewGroup container, final UnifiedBannerView bannerView) {
        LOG.i(TAG, "close banner1 AD ...");
        try {
            container.removeView(bannerView);

        } catch (final Throwable e) {
        }
        try {
            bannerView.destroy();

        } catch (final Throwable e) {
        }
    }

    public class MyUnifiedBannerADListener implements UnifiedBannerADListener {
        public MyUnifiedBannerADListener() {
        }

        @Override
        public void onNoAD(AdError adError) {
            LOG.e(TAG, "on no AD: error=" + GSONUtils.toJsonSafe(adError));
            // The container is hidden on the UI thread, and the error is reported without waiting
            // for that.
            UiUtils.runOnUiThread(mActivity, new Implementable("onNoAD") {
                @Override
                public void implement() {
                    ViewGroup cv = containerView;
                    if (cv != null) {
                        cv.setVisibility(View.GONE);
                    }
                }
            });
            callbackOnError(new Exception("load AD failed: " + GSONUtils.toJsonSafe(adError)));
        }

        @Override
        public void onADReceive() {
            LOG.i(TAG, "on AD receive ...");
        }

        @Override
        public void onADExposure() {
            LOG.i(TAG, "on AD exposure ...");
        }

        @Override
        public void onADClosed() {
            LOG.i(TAG, "on AD closed ...");
            // close posts again, so the removal runs in a later UI-thread pass, after
            // callbackOnClosed has already fired.
            UiUtils.runOnUiThread(mActivity, new Implementable("onADClosed") {
                @Override
                public void implement() {
                    close();
                }
            });
            callbackOnClosed();
        }

        @Override
        public void onADLeftApplication() {
            LOG.i(TAG, "on AD left application ...");
        }

        @Override
        public void onADOpenOverlay() {
            LOG.i(TAG, "on AD open overlay ...");
        }

        @Override
        public void onADCloseOverlay() {
            LOG.i(TAG, "on AD close overlay ...");
        }

        @Override
        public void onADClicked() {
            LOG.i(TAG, "on AD clicked ...");
            // A click loads a new ad into the same view.
            refresh();
        }
    }

    /**
     * Must run on the UI thread because it adds a view. The banner gets a 2 px margin on each side
     * and is centered in the container. Setting the container visible undoes a GONE left by an
     * earlier onNoAD.
     */
    public final UnifiedBannerView createBannerView(final String bannerPosId) {
        LOG.i(TAG, "load banner AD: posId=" + bannerPosId);
        UnifiedBannerView bannerView = new UnifiedBannerView(mActivity, bannerPosId, new MyUnifiedBannerADListener());
        ViewGroup container = containerView;
        Point p = new Point();
        mActivity.getWindowManager().getDefaultDisplay().getSize(p);
        FrameLayout.LayoutParams adParams =
                new FrameLayout.LayoutParams(slotWidth, slotHeight);
        adParams.leftMargin = 2;
        adParams.rightMargin = 2;
        adParams.topMargin = 2;
        adParams.bottomMargin = 2;
        adParams.gravity = Gravity.CENTER;
        container.addView(bannerView, adParams);
        bannerView.loadAD();
        container.setVisibility(View.VISIBLE);
        return bannerView;
    }

}
