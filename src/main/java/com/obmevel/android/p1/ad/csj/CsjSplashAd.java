/*
 * Loads a splash ad through TTAdSdk and places its view into a container the caller supplies. Call
 * setContainerView before load. load builds an AdSlot sized to the display and requests the ad
 * with a 3000 ms timeout. It keeps the returned TTAdNative, so further load calls do nothing while
 * that field is set. MySplashAdListener handles the load result and attaches the view on the UI
 * thread. The other listeners report show, click, skip and time-over through BasicAd callbacks,
 * and downloadTipShown links load with the download listener.
 */
package com.obmevel.android.p1.ad.csj;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.obmevel.android.api.SplashAd;
import com.obmevel.android.p1.ad.common.BasicAd;
import com.obmevel.android.p1.ad.common.UiUtils;
import com.obmevel.android.p1.common.async.Implementable;
import com.obmevel.android.p1.common.log.LOG;

public class CsjSplashAd extends BasicAd implements SplashAd {

    /**
     * Receives the splash view. load throws IllegalStateException while this is null, and it is
     * read again on the UI thread when the ad arrives, where null skips the attach.
     */
    public ViewGroup containerView;

    /**
     * Non-null once a request has been issued; this is the guard that makes load send only one
     * request.
     */
    public TTAdNative adNative;

    /**
     * Cleared by load and set by the download listener on the first progress report, so the
     * download toast appears at most once per load.
     */
    public boolean downloadTipShown = false;

    public CsjSplashAd(final Activity activity) {
        super(activity, "CsjSplashAd");
    }

    @Override
    public void setContainerView(ViewGroup v) {
        containerView = v;
    }

    /**
     * The view passed in is ignored; skip events arrive only through
     * MyAdInteractionListener.onAdSkip.
     */
    @Override
    public void setSkipView(final TextView skipView) {
        // not supported
    }

    @Override
    public synchronized void load() {
        if (adNative == null) {
            if (containerView == null) {
                throw new IllegalStateException("container can't be null");
            }
            callbackSetSdkVersion("CSJ", TTAdSdk.getAdManager().getSDKVersion());
            adNative = loadSplash(mPosId);
            downloadTipShown = false;
        }
    }

    /**
     * Returns right after the request is sent; the outcome comes later through MySplashAdListener.
     * The display size is used as the accepted image size, so a 1080x2340 display asks for a
     * 1080x2340 image.
     */
    public final TTAdNative loadSplash(final String posId) {
        LOG.i(TAG, "load splash AD: posId=" + posId);
        callbackToLoad("CSJ", mPosId);
        Point p = new Point();
        mActivity.getWindowManager().getDefaultDisplay().getSize(p);
        final AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(posId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(Math.abs(p.x), Math.abs(p.y))
                .build();
        final TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(mActivity);
        // If no result comes within 3000 ms, the SDK calls onTimeout.
        adNative.loadSplashAd(adSlot, new MySplashAdListener(), 3000);
        return adNative;
    }

    public class MySplashAdListener implements TTAdNative.SplashAdListener {

        public MySplashAdListener() {
        }

        @Override
        public void onError(final int code, final String message) {
            LOG.e(TAG, "on error: code=" + code + ", message=" + message);
            callbackOnError(new Exception("load failed: " + code + " " + message));
            callbackOnLoadFail("CSJ", mPosId, String.valueOf(code));
            // Reports the error, then a load failure with the numeric code as text, then closed so
            // the caller can move past the splash.
            callbackOnClosed();
        }

        @Override
        public void onTimeout() {
            LOG.e(TAG, "on timeout ...");
            callbackOnClosed();
            callbackOnLoadFail("CSJ", mPosId, "timeout");
        }

        @Override
        public void onSplashAdLoad(final TTSplashAd ad) {
            // A null ad counts as a load failure with reason noAd and stops here.
            if(ad == null) {
                LOG.e(TAG, "on splash AD load failed: no AD");
                callbackOnLoadFail("CSJ", mPosId, "noAd");
                return;
            }
            LOG.i(TAG, "on splash AD load ...");
            callbackOnLoadSuccess("CSJ", mPosId, String.valueOf(ad.getInteractionType()));
            // Success is reported first, but a finishing or destroyed activity gets a no-show with
            // reason viewDestroy and no view is attached.
            if (mActivity.isFinishing() || mActivity.isDestroyed()) {
                callbackOnAdNoShow("CSJ", mPosId, "viewDestroy");
                return;
            }
            LOG.i(TAG, "add views to container ...");
            addAdViews2Container(ad);
        }

        private void addAdViews2Container(final TTSplashAd ad) {
            // Listeners are attached before the view is fetched; the download listener is only
            // added for download-type ads.
            ad.setSplashInteractionListener(new MyAdInteractionListener());
            if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                ad.setDownloadListener(new MyTTAppDownloadListener());
            }

            final View splashView = ad.getSplashView();

            UiUtils.runOnUiThread(mActivity, new Implementable("addAdViews2Container") {
                @Override
                public void implement() {
                    if (containerView != null) {
                        LOG.i(TAG, "add view(" + splashView + ") to container(" +
                                containerView + ")");
                        // Clearing the container first leaves the splash view as its only child.
                        containerView.removeAllViews();
                        containerView.addView(splashView);
                        containerView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Both skip and time-over end the splash through callbackOnClosed; shows and clicks are only
     * reported.
     */
    public class MyAdInteractionListener implements
            TTSplashAd.AdInteractionListener {

        public MyAdInteractionListener() {
        }

        @Override
        public void onAdClicked(final View view, final int type) {
            LOG.i(TAG, "on AD clicked ...");
            callbackOnAdClicked("CSJ", mPosId);
        }

        @Override
        public void onAdShow(final View view, final int type) {
            LOG.i(TAG, "on AD show ...");
            callbackOnAdShowed("CSJ", mPosId);
        }

        @Override
        public void onAdSkip() {
            LOG.i(TAG, "on AD skip ...");
            callbackOnClosed();
        }

        @Override
        public void onAdTimeOver() {
            LOG.i(TAG, "on AD time over ...");
            callbackOnClosed();
        }
    }

    /**
     * Only the active-download event changes the UI; the other events log or do nothing.
     */
    public class MyTTAppDownloadListener implements TTAppDownloadListener {

        public MyTTAppDownloadListener() {
        }

        @Override
        public void onIdle() {
        }

        @Override
        public void onDownloadActive(final long totalBytes, final long currBytes,
                                     final String fileName, final String appName) {
            LOG.d(TAG, "on download active: " + currBytes + "/" + totalBytes +
                    ", file=" + fileName);
            // onDownloadActive repeats for each progress update, so this check-and-set limits the
            // toast to the first one.
            if (!downloadTipShown) {
                downloadTipShown = true;
                UiUtils.showToast(mActivity, "下载中，点击暂停");
            }
        }

        @Override
        public void onDownloadPaused(final long totalBytes, final long currBytes,
                                     final String fileName, final String appName) {
            LOG.i(TAG, "on download paused: " + currBytes + "/" + totalBytes +
                    ", file=" + fileName);
        }

        @Override
        public void onDownloadFailed(final long totalBytes, final long currBytes,
                                     final String fileName, final String appName) {
            LOG.e(TAG, "on download failed: " + currBytes + "/" + totalBytes +
                    ", file=" + fileName);
        }

        @Override
        public void onDownloadFinished(final long totalBytes, final String fileName,
                                       final String appName) {
            LOG.i(TAG, "on download finished: size=" + totalBytes + ", file=" + fileName);
        }

        @Override
        public void onInstalled(final String fileName, final String appName) {
        }
    }

}
