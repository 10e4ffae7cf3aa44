/*
 * Shows a com.qq.e splash ad inside a caller-supplied container. load() builds a single SplashAD,
 * using the custom skip label if one was set, and fetches and shows it in containerView at once.
 * The listener reports load, exposure, click, failure and dismissal through BasicAd callbacks and
 * keeps the skip label's countdown current. setContainerView, and setSkipView if used, must be
 * called before load().
 */
package com.obmevel.android.p1.ad.gdt;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obmevel.android.api.SplashAd;
import com.obmevel.android.p1.ad.common.BasicAd;
import com.obmevel.android.p1.ad.common.GSONUtils;
import com.obmevel.android.p1.ad.common.UiUtils;
import com.obmevel.android.p1.common.async.Implementable;
import com.obmevel.android.p1.common.log.LOG;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

public class GdtSplashAd extends BasicAd implements SplashAd {

    public TextView skipView;
    public ViewGroup containerView;
    public SplashAD splashAD;
    /**
     * Start time of the request, used by onNoAD to hold a failure close until at least 2000 ms
     * after the request began.
     */
    public long loadStartTime = 0;

    public GdtSplashAd(Activity activity) {
        super(activity, "GdtSplashAd");
    }

    @Override
    public synchronized void load() {
        // splashAD is assigned only here, so every call after the first does nothing.
        if (splashAD != null) {
            return;
        }

        String posId = mPosId;
        splashAD = fetchAndShowAd(posId);
    }

    @Override
    public void setContainerView(ViewGroup container) {
        containerView = container;
    }

    @Override
    public void setSkipView(TextView skipView) {
        this.skipView = skipView;
    }

    /**
     * containerView must be set beforehand, since it is the target of fetchAndShowIn and is made
     * visible right after.
     */
    public final SplashAD fetchAndShowAd(String posId) {
        LOG.i(TAG, "load splash AD: posId=" + posId);
        loadStartTime = System.currentTimeMillis();

        // The skip view is read only here, so a label set after load() does not affect which
        // constructor is used.
        TextView skip = skipView;
        SplashAD ad;
        if (skip == null) {
            ad = new SplashAD(mActivity, posId, new MySplashADListener(), 0);
        } else {
            ad = new SplashAD(mActivity, skip, posId, new MySplashADListener(), 0);
        }

        ad.fetchAndShowIn(containerView);
        containerView.setVisibility(View.VISIBLE);
        return ad;
    }

    public class MySplashADListener implements SplashADListener {

        @Override
        public void onADLoaded(long expireTimestamp) {
            LOG.i(TAG, "on AD loaded ...");

            callbackToLoad("GDT", mPosId);
            UiUtils.runOnUiThread(mActivity, new Implementable("onADLoaded") {
                @Override
                public void implement() {
                    TextView skip = skipView;
                    if (skip != null) {
                        // The skip label is revealed once an ad has loaded, and onADTick also
                        // shows it on each tick.
                        skip.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        @Override
        public void onADPresent() {
            LOG.i(TAG, "on AD present ...");
        }

        @Override
        public void onADExposure() {
            LOG.i(TAG, "on AD exposure ...");

            callbackOnAdShowed("GDT", mPosId);
        }

        @Override
        public void onADDismissed() {
            LOG.i(TAG, "on AD dismissed ...");

            callbackOnClosed();
        }

        @Override
        public void onADTick(final long millisUntilFinished) {
            UiUtils.runOnUiThread(mActivity, new Implementable("onADTick") {
                @Override
                public void implement() {
                    TextView skip = skipView;
                    if (skip != null) {
                        skip.setVisibility(View.VISIBLE);
                        // Seconds are rounded: 2400 ms shows 2 and 2600 ms shows 3.
                        skipView.setText("跳过 " + Math.round(millisUntilFinished / 1000f));
                    }
                }
            });
        }

        @Override
        public void onADClicked() {
            LOG.i(TAG, "on AD click: clickUrl=" + splashAD.getExt().get("clickUrl"));

            callbackOnAdClicked("GDT", mPosId);
        }

        @Override
        public void onNoAD(AdError error) {
            LOG.e(TAG, "on no AD: err=" + GSONUtils.toJsonSafe(error));

            callbackOnLoadFail("GDT", mPosId, GSONUtils.toJsonSafe(error));

            // Keeps the close at least 2000 ms after the request started: a failure 500 ms in
            // waits 1500 ms more, and a failure after 2500 ms closes with no delay.
            long delay = System.currentTimeMillis() - loadStartTime;
            if (delay > 2000) {
                delay = 0;
            } else {
                delay = 2000 - delay;
            }

            UiUtils.runDelayedOnUiThread(new Implementable("onNoAD") {
                @Override
                public void implement() {
                    callbackOnClosed();
                }

            }, delay);
        }
    }

}
