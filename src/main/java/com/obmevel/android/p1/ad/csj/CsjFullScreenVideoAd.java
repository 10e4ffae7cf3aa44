/*
 * Loads a full-screen video ad through the TTAdSdk and shows it once both the ad object and its
 * video cache are ready. load issues one request while adNative is null.
 * MyFullScreenVideoAdListener stores the ad when it loads and sets adCached when the video is
 * cached. show displays at once if both are ready; otherwise it sets showPending, and whichever of
 * the two callbacks arrives last performs the display. close clears every field so the next load
 * starts over.
 */
package com.obmevel.android.p1.ad.csj;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.obmevel.android.api.FullScreenVideoAd;
import com.obmevel.android.p1.ad.common.BasicAd;
import com.obmevel.android.p1.ad.common.UiUtils;
import com.obmevel.android.p1.common.async.Implementable;
import com.obmevel.android.p1.common.log.LOG;

/**
 * 穿山甲全屏视频广告
 */
public class CsjFullScreenVideoAd extends BasicAd implements FullScreenVideoAd {
    public TTAdNative adNative; // adNative
    public boolean downloadToastShown = false; // 是否已经提示过下载
    /**
     * Set only by onFullScreenVideoCached; show will not display before it is true.
     */
    public boolean adCached = false; // 是否已经缓存了AD
    /**
     * Set by show when the ad or its cache is not ready, and read by both load callbacks to run
     * the deferred display. Only load and close clear it.
     */
    public boolean showPending = false; // 是否等到缓存完毕后再显示AD

    /**
     * The default request size is a 1080x1920 portrait slot in px. setSlotViewSize replaces it
     * before load.
     */
    public int slotWidth = 1080; // slot位控件宽度. px
    public int slotHeight = 1920; // slot位控件高度. px

    public TTFullScreenVideoAd fullScreenAd; //全屏广告对象

    public CsjFullScreenVideoAd(Activity activity) {
        super(activity, "CsjFullScreenVideoAd");
    }

    @Override
    public void close() {
        // Only references are dropped and no SDK call is made, so callbacks from a request already
        // in flight can still set fullScreenAd and adCached.
        adNative = null; // 移除AD
        fullScreenAd = null;
        downloadToastShown = false; // 是否已经提示过下载
        adCached = false; // 是否已经缓存了AD
        showPending = false; // 是否等到缓存完毕后再显示AD
    }

    @Override
    public void load() {
        // Repeated load calls do nothing until close clears adNative.
        if (adNative == null) {
            callbackSetSdkVersion("CSJ", TTAdSdk.getAdManager().getSDKVersion());
            // Flags are reset before the request so state from an earlier ad cannot trigger a show
            // of the new one.
            fullScreenAd = null; //全屏广告对象
            downloadToastShown = false; // 是否已经提示过下载
            adCached = false; // 是否已经缓存了AD
            showPending = false; // 是否等到缓存完毕后再显示AD
            String posId = mPosId;
            // 加载AD
            {
                LOG.i(TAG, "load fullscreen video AD: posId="+posId);
                callbackToLoad("CSJ", mPosId); // 回调
                // 加载广告
                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId(posId)
                        .setSupportDeepLink(true)
                        .setExpressViewAcceptedSize(slotWidth, slotHeight)
                        .setOrientation(TTAdConstant.VERTICAL) // 设置横竖屏，TTAdConstant.VERTICAL: 竖屏广告；TTAdConstant.HORIZONTAL: 横屏广告
                        .build();
                TTAdManager ttAdManager = TTAdSdk.getAdManager();
                TTAdNative ttAdNative = ttAdManager.createAdNative(mActivity);
                ttAdNative.loadFullScreenVideoAd(adSlot, new MyFullScreenVideoAdListener());
                // Storing this marks a request as issued, which show requires before it shows or
                // defers.
                adNative = ttAdNative; // 记录广告对象AD
            }
        }
    }

    /**
     * The orientation is ignored; load always requests TTAdConstant.VERTICAL.
     */
    @Override
    public void setOrientation(int orientation ) {
        // 全屏视频广告只能是竖屏
    }

    @Override
    public void setSlotViewSize(int width, int height) {
        slotWidth = width;
        slotHeight = height;
    }

    @Override
    public void show() {
        // Before load has issued a request, show does nothing and does not record a pending show.
        if (adNative!=null) {
            if (fullScreenAd != null && adCached) {
                UiUtils.runOnUiThread(mActivity, new Implementable("showFullScreenVideoAd") {
                    @Override
                    public void implement() {
                        // Checked again on the UI thread because close may null the field between
                        // posting and running.
                        if (fullScreenAd != null) {
                            LOG.i(TAG, "show fullscreen video AD ...");
                            fullScreenAd.showFullScreenVideoAd(mActivity, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
                        }
                    }
                });
            }
            else {
                // 等到缓存完毕后再显示AD
                showPending = true;
            }
        }
    }

    /**
     * AppDownloadListener的实现类
     */
    public class MyTTAppDownloadListener implements TTAppDownloadListener {
        @Override
        public void onIdle() {
            // onIdle resets the flag, so a later download start shows the toast again.
            downloadToastShown = false;
        }

        @Override
        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            LOG.d(TAG, "on download active: "+currBytes+"/"+totalBytes+", file="+fileName);
            if (!downloadToastShown) {
                downloadToastShown = true;
                UiUtils.showToast(mActivity, "下载中，点击暂停");
            }
        }

        @Override
        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            LOG.e(TAG, "on download failed: "+currBytes+"/"+totalBytes+", file="+fileName);
        }

        @Override
        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            LOG.i(TAG, "on download paused: "+currBytes+"/"+totalBytes+", file="+fileName);
        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            LOG.i(TAG, "on download finished: size="+totalBytes+", file="+fileName);
        }

        @Override
        public void onInstalled(String fileName, String appName) {
        }
    }

    /**
     * FullScreenVideoAdInteractionListener的实现类
     */
    public class MyFullScreenVideoAdInteractionListener implements TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
        @Override
        public void onAdClose() {
            LOG.i(TAG, "on AD close ...");
            callbackOnClosed(); // 回调
        }

        @Override
        public void onAdShow() {
            LOG.i(TAG, "on AD show ...");
            // Unlike the banner, the showed callback here comes from the SDK's onAdShow.
            callbackOnAdShowed("CSJ", mPosId); // 回调
        }

        @Override
        public void onAdVideoBarClick() {
            LOG.i(TAG, "on AD video bar click ...");
            callbackOnAdClicked("CSJ", mPosId); // 回调
        }

        @Override
        public void onSkippedVideo() {
            LOG.i(TAG, "on skip video ...");
        }

        @Override
        public void onVideoComplete() {
            LOG.i(TAG, "on video complete ...");
        }
    }

    /**
     * FullScreenVideoAdListener的实现类
     */
    public class MyFullScreenVideoAdListener implements TTAdNative.FullScreenVideoAdListener {
        @Override
        public void onError(int code, String message) {
            LOG.e(TAG, "on error: code="+code+", message="+message);
            callbackOnError(new Exception("load failed: "+code+" "+message)); // 回调
            callbackOnLoadFail("CSJ", mPosId, String.valueOf(code)); // 回调
        }

        @Override
        public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
            // A null ad is reported as a load failure with reason "noAd".
            if (ad == null) {
                LOG.i(TAG, "on FullScreenVideo AD load: no AD");
                callbackOnLoadFail("CSJ", mPosId, "noAd"); // 回调
            }
            else {
                LOG.i(TAG, "on fullscreen video AD load ...");
                fullScreenAd = ad; // 广告对象
                fullScreenAd.setFullScreenVideoAdInteractionListener(new MyFullScreenVideoAdInteractionListener());
                // set download listener
                if (fullScreenAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    fullScreenAd.setDownloadListener(new MyTTAppDownloadListener());
                }
                callbackOnLoadSuccess("CSJ", mPosId, String.valueOf(fullScreenAd.getInteractionType())); // 回调
                // 缓存先于加载完成时，在此执行等待中的显示
                if (showPending && adCached) {
                    // For the order show, then cached, then loaded, this call finds both ready and
                    // posts the display.
                    CsjFullScreenVideoAd.this.show();
                }
            }
        }

        @Override
        public void onFullScreenVideoCached() {
            LOG.i(TAG, "on fullscreen video cached ...");
            // 回调onFullScreenVideoCached在下载缓存好之后调用
            adCached = true; // 是否已经缓存了AD
            // For the order load, then show (pending), then loaded, then cached, the display
            // happens here. If the ad has not loaded yet, onFullScreenVideoAdLoad performs it
            // instead.
            if (showPending && fullScreenAd != null) {
                // 等到缓存完毕后再显示AD
                UiUtils.runOnUiThread(mActivity, new Implementable("showFullScreenVideoAd") {
                    @Override
                    public void implement() {
                        // Checked again on the UI thread because close may have cleared the ad
                        // after this was posted.
                        if (fullScreenAd != null) {
                            LOG.i(TAG, "show fullscreen video AD ...");
                            fullScreenAd.showFullScreenVideoAd(mActivity, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
                        }
                    }
                });
            }
        }
    }
}
