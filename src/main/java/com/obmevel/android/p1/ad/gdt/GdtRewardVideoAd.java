/*
 * Wraps the com.qq.e reward video ad for one placement. load() creates and starts a single
 * RewardVideoAD. show() plays it at once if it has loaded, otherwise it sets showWhenLoaded so
 * that onADLoad plays it. The listener sets rewarded, which getRewarded() reports, and passes
 * close and error events on through BasicAd callbacks.
 */
package com.obmevel.android.p1.ad.gdt;

import android.app.Activity;

import com.obmevel.android.api.RewardVideoAd;
import com.obmevel.android.p1.ad.common.BasicAd;
import com.obmevel.android.p1.ad.common.GSONUtils;
import com.obmevel.android.p1.common.log.LOG;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

public class GdtRewardVideoAd extends BasicAd implements RewardVideoAd {

    public boolean adLoaded = false;
    public boolean showWhenLoaded = false;
    public boolean rewarded = false;
    public RewardVideoAD rewardVideoAD;

    public GdtRewardVideoAd(Activity activity) {
        super(activity, "GdtRewardVideoAd");
    }

    @Override
    public synchronized void load() {
        // rewardVideoAD is never cleared in this class, so only the first call loads; the method
        // is synchronized so two concurrent calls cannot both build a request.
        if (rewardVideoAD != null) {
            return;
        }
        // The flags are reset before the request starts so no listener callback can see values
        // left from an earlier state.
        adLoaded = false;
        showWhenLoaded = false;
        rewarded = false;

        String posId = mPosId;
        LOG.i(TAG, "load reward video AD: posId=" + posId);
        RewardVideoAD ad = new RewardVideoAD(mActivity, posId, new MyRewardVideoADListener());
        ad.loadAD();
        rewardVideoAD = ad;
    }

    @Override
    public void show() {
        // Before onADLoad has run, the request is only recorded here, and onADLoad plays the ad
        // when it arrives.
        if (adLoaded) {
            RewardVideoAD ad = rewardVideoAD;
            if (ad != null) {
                ad.showAD();
            }

        } else {
            showWhenLoaded = true;
        }
    }

    @Override
    public boolean getRewarded() {
        return rewarded;
    }

    public class MyRewardVideoADListener implements RewardVideoADListener {

        @Override
        public void onADLoad() {
            LOG.i(TAG, "on AD load ...");
            adLoaded = true;
            // A show() that came before loading finished is carried out here.
            if (showWhenLoaded) {
                RewardVideoAD ad = rewardVideoAD;
                if (ad != null) {
                    ad.showAD();
                } else {
                    callbackOnError(new Exception("show AD failed: no AD view"));
                }
            }
        }

        @Override
        public void onVideoCached() {
            LOG.i(TAG, "on video cached ...");
        }

        @Override
        public void onADShow() {
            LOG.i(TAG, "on AD show ...");
        }

        @Override
        public void onADExpose() {
            LOG.i(TAG, "on AD expose ...");
        }

        @Override
        public void onReward() {
            LOG.i(TAG, "on reward ...");
            rewarded = true;
        }

        @Override
        public void onADClick() {
            LOG.i(TAG, "on AD click ...");
            rewarded = true;
        }

        @Override
        public void onVideoComplete() {

            LOG.i(TAG, "on video complete ...");
        }

        @Override
        public void onADClose() {
            LOG.i(TAG, "on AD close ...");
            callbackOnClosed();
        }

        @Override
        public void onError(AdError error) {
            LOG.e(TAG, "on error: err=" + GSONUtils.toJsonSafe(error));
            callbackOnError(new Exception("load AD failed: " + GSONUtils.toJsonSafe(error)));
        }
    }

}
