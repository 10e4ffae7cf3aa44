/*
 * Loads and displays a banner express ad through the TTAdSdk and reports each stage through the
 * BasicAd callback methods. load starts a request only while adNative is null, sized by slotWidth
 * and slotHeight. MyNativeExpressAdListener keeps the first returned ad, attaches interaction,
 * dislike and download listeners, and calls render. MyExpressAdInteractionListener then places the
 * rendered view into containerView on the UI thread. setSlotViewSize has to come before load to
 * affect the request, and containerView has to be set before rendering succeeds for the view to
 * appear. close destroys the ad and clears adNative so the next load starts a new request.
 */
package com.obmevel.android.p1.ad.csj;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.obmevel.android.api.BannerAd;
import com.obmevel.android.p1.ad.common.BasicAd;
import com.obmevel.android.p1.ad.common.UiUtils;
import com.obmevel.android.p1.common.async.Implementable;
import com.obmevel.android.p1.common.log.LOG;
import com.obmevel.android.p1.common.utils.ObjUtils;

import java.util.List;

/**
 * 穿山甲横幅广告
 */
public class CsjBannerAd extends BasicAd implements BannerAd {
    /**
     * A non-null value means a request has been issued; load checks it to avoid a second request.
     */
    public TTAdNative adNative; // adNative
    /**
     * Set by the first download-progress callback so the download toast appears once per load.
     * load and close reset it.
     */
    public boolean downloadToastShown = false; // 是否已经提示过下载

    public ViewGroup containerView; // 广告视图容器
    /**
     * Requested express-view width and height in px, passed to setExpressViewAcceptedSize when
     * load runs. setSlotViewSize replaces both.
     */
    public int slotWidth = 600; // slot位控件宽度. px
    public int slotHeight = 100; // slot位控件高度. px

    /**
     * Holds the first ad from the latest successful load. It is null before any load and after
     * close.
     */
    public TTNativeExpressAd expressAd; //广告对象

    public CsjBannerAd(Activity activity) {
        super(activity, "CsjBannerAd");
    }

    /**
     * Clears old views, reports that a load is starting, and starts an asynchronous banner request
     * whose result arrives in MyNativeExpressAdListener. It returns the TTAdNative so load can
     * store it as the marker that a request is in flight.
     */
    public final TTAdNative loadBanner(String posId, int width, int height,
                                 int adCount/* 广告数量 */) {
        // 加载AD
        {
            LOG.i(TAG, "load banner AD: posId="+posId);
            // 移除广告视图
            UiUtils.runOnUiThread(mActivity, new Implementable("removeAdViews") {
                @Override
                public void implement() {
                    // containerView stays null until setContainerView is called, and in that case
                    // nothing is cleared.
                    if (containerView!=null) {
                        containerView.removeAllViews();
                    }
                }
            });
            // Reports mPosId while the request below uses the posId parameter. load passes mPosId
            // as posId, so both name the same slot.
            callbackToLoad("CSJ", mPosId); // 回调
            // 加载广告
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(posId)
                    .setSupportDeepLink(true)
                    .setAdCount(adCount)
                    .setExpressViewAcceptedSize(width, height)
                    .build();
            TTAdManager ttAdManager = TTAdSdk.getAdManager();
            // A fresh TTAdNative is bound to mActivity for each request.
            TTAdNative ttAdNative = ttAdManager.createAdNative(mActivity);
            ttAdNative.loadBannerExpressAd(adSlot, new MyNativeExpressAdListener());
            return ttAdNative;
        }
    }

    @Override
    public synchronized void close() {
        if (expressAd != null) {
            try {
                LOG.i(TAG, "close banner AD ...");
                // Any Throwable from destroy is ignored, so the fields below are always reset.
                expressAd.destroy();
            }
            catch (Throwable ignored) {
            }
        }
        expressAd = null;
        // With adNative null, the next load call issues a new request.
        adNative = null; // 移除AD
        downloadToastShown = false; // 是否已经提示过下载
    }

    @Override
    public synchronized void load(int adCount) {
        // Repeated load calls do nothing until close runs, so calling load twice sends one request
        // and ignores the second adCount.
        if (adNative == null) { // 是否已经创建了广告对象AD
            callbackSetSdkVersion("CSJ", TTAdSdk.getAdManager().getSDKVersion());
            downloadToastShown = false; // 是否已经提示过下载
            // load and close are both synchronized on this, so a concurrent close cannot
            // interleave with this assignment.
            adNative = loadBanner(mPosId, slotWidth, slotHeight, adCount);
        }
    }

    @Override
    public void setContainerView(ViewGroup containerView) {
        this.containerView = containerView;
    }

    @Override
    public void setSlotViewSize(int width, int height) {
        slotWidth = width;
        slotHeight = height;
    }

    /**
     * Empty; a new banner needs close followed by load.
     */
    @Override
    public void refresh() {
        // 暂不支持
    }

    /**
     * AppDownloadListener的实现类
     */
    public class MyTTAppDownloadListener implements TTAppDownloadListener {
        @Override
        public void onIdle() {
        }

        @Override
        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            LOG.d(TAG, "on download active: "+currBytes+"/"+totalBytes+", file="+fileName);
            // Only the first active-download callback after load shows the toast. Later progress
            // callbacks only log.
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
     * 广告回调侦听器的实现类
     */
    public class MyNativeExpressAdListener implements TTAdNative.NativeExpressAdListener {
        @Override
        public void onError(int code, String message) {
            LOG.e(TAG, "on error: code="+code+", message="+message);
            // 移除广告视图
            UiUtils.runOnUiThread(mActivity, new Implementable("removeAdViews") {
                @Override
                public void implement() {
                    // The container is emptied on load failure so no stale banner stays visible.
                    if (containerView!=null) {
                        containerView.removeAllViews();
                    }
                }
            });
            // A failure is reported twice: as a generic error, and as a load failure carrying the
            // numeric code as text.
            callbackOnError(new Exception("load failed: "+code+" "+message)); // 回调
            callbackOnLoadFail("CSJ", mPosId, String.valueOf(code)); // 回调
        }

        @Override
        public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
            // When ObjUtils.empty reports no ads, a load failure with reason "noAd" is sent and
            // expressAd keeps its previous value.
            if (ObjUtils.empty(ads)) {
                LOG.i(TAG, "on banner AD load: no AD");
                callbackOnLoadFail("CSJ", mPosId, "noAd"); // 回调
            }
            else {
                LOG.i(TAG, "on banner AD load: size="+ads.size());
                // Only the first ad is used, even when adCount asked for more.
                expressAd = ads.get(0); // 广告对象
                // 30*1000 gives a carousel interval of 30000 ms.
                expressAd.setSlideIntervalTime(30*1000); // 设置轮播间隔(单位ms)
                expressAd.setExpressInteractionListener(new MyExpressAdInteractionListener());
                // When the user picks a dislike option, the banner view is removed from the
                // container.
                expressAd.setDislikeCallback(mActivity, new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onSelected(int position, String value) {
                        // 移除广告视图
                        UiUtils.runOnUiThread(mActivity, new Implementable("removeAdViews") {
                            @Override
                            public void implement() {
                                if (containerView!=null) {
                                    containerView.removeAllViews();
                                }
                            }
                        });
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                // set download listener
                if (expressAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    // The download listener is attached only to ads whose interaction type is a
                    // download.
                    expressAd.setDownloadListener(new MyTTAppDownloadListener());
                }
                // The outcome of rendering arrives in MyExpressAdInteractionListener, as
                // onRenderFail or onRenderSuccess.
                expressAd.render();
                // Load success is reported before rendering finishes, with the interaction type as
                // a decimal string.
                callbackOnLoadSuccess("CSJ", mPosId, String.valueOf(expressAd.getInteractionType())); // 回调
            }
        }
    }

    /**
     * ExpressAdInteractionListener的实现类
     */
    public class MyExpressAdInteractionListener implements TTNativeExpressAd.ExpressAdInteractionListener {
        @Override
        public void onAdClicked(View view, int type) {
            LOG.i(TAG, "on AD clicked ...");
            callbackOnAdClicked("CSJ", mPosId); // 回调
        }

        @Override
        public void onAdShow(View view, int type) {
            LOG.i(TAG, "on AD show ...");
            // 回调onAdShowed在渲染成功后
        }

        @Override
        public void onRenderFail(View view, String message, int code) {
            LOG.e(TAG, "on render fail: code="+code+", msg="+message);
            callbackOnError(new Exception("render failed: "+code+" "+message)); // 回调
            // A render failure is reported as an error and as a no-show carrying the code.
            callbackOnAdNoShow("CSJ", mPosId, String.valueOf(code)); // 回调
        }

        @Override
        public void onRenderSuccess(final View view, float width, float height) {
            LOG.i(TAG, "on render success: width="+width+", height="+height);
            // 添加广告视图
            UiUtils.runOnUiThread(mActivity, new Implementable("addAdViews2Container") {
                @Override
                public void implement() {
                    if (containerView!=null) {
                        LOG.i(TAG, "add view("+view+") to container("+containerView+")");
                        // Clearing first keeps a single banner in the container, even if render
                        // success fires more than once.
                        containerView.removeAllViews();
                        containerView.addView(view);
                        containerView.setVisibility(View.VISIBLE);
                    }
                }
            });
            // Sent outside the UI runnable, so it is reported even when containerView is null and
            // the view was not added.
            callbackOnAdShowed("CSJ", mPosId); // 回调
        }
    }
}
