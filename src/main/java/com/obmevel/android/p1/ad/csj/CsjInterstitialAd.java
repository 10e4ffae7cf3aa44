/*
 * Wraps a single interstitial express ad behind InterstitialAd. load creates a loader and requests
 * one ad. The load listener keeps the first ad, attaches interaction, dislike and download
 * listeners, and starts rendering. show displays the ad at once if it is loaded and rendered, and
 * otherwise sets showPending so that onRenderSuccess displays it. close destroys the ad and clears
 * all state so that load can run again.
 */
package com.obmevel.android.p1.ad.csj;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.obmevel.android.api.InterstitialAd;
import com.obmevel.android.p1.ad.common.BasicAd;
import com.obmevel.android.p1.ad.common.UiUtils;
import com.obmevel.android.p1.common.async.Implementable;
import com.obmevel.android.p1.common.log.LOG;
import com.obmevel.android.p1.common.utils.ObjUtils;

import java.util.List;

public class CsjInterstitialAd extends BasicAd implements InterstitialAd
{
	public TTAdNative adNative;
	public TTNativeExpressAd expressAd;
	/**
	 * Read by load, so a size set after load applies only from the next load after close.
	 */
	public int slotWidth = 350, slotHeight = 350;
	/**
	 * All three are reset by both load and close, so each load cycle starts clean.
	 */
	public boolean toastShown = false, rendered = false, showPending = false;
	public CsjInterstitialAd(Activity activity) {
		super(activity, "CsjInterstitialAd");
	}

	@Override
	public void setSlotViewSize(int width, int height) {
		slotWidth = width;
		slotHeight = height;
	}

	@Override
	public synchronized void load() {
		// A non-null adNative marks a load in flight or finished, so repeated load calls do
		// nothing until close clears it.
		if (null == adNative) {
			callbackSetSdkVersion("CSJ", TTAdSdk.getAdManager().getSDKVersion());
			expressAd = null;
			toastShown = false;
			rendered = false;
			showPending = false;
			adNative = loadInteractionAd(mPosId, slotWidth, slotHeight);
		}
	}

	@Override
	public void show() {
		// Before load, or after close, show does nothing and does not even record a pending show.
		if (null != adNative) {
			if (null != expressAd && rendered) {
				UiUtils.runOnUiThread(mActivity, new Implementable("showAsPopupWindow") {
					@Override
					public void implement() {
						// Re-checked on the UI thread because close may null expressAd between
						// posting and running.
						if (null != expressAd) {
							LOG.i(TAG, "show interstitial AD ...");
							expressAd.showInteractionExpressAd(mActivity);
						}
					}
				});
			} else {
				// onRenderSuccess reads this flag and shows the ad once rendering completes.
				showPending = true;
			}
		}
	}

	@Override
	public synchronized void close() {
		if (null != expressAd) {
			try {
				LOG.i(TAG, "close interstitial AD ...");
				// Exceptions from destroy are ignored so the state reset below always happens.
				expressAd.destroy();
			} catch (Throwable ex) {
			}
		}
		adNative = null;
		expressAd = null;
		toastShown = false;
		rendered = false;
		showPending = false;
	}

	public final TTAdNative loadInteractionAd(String posId, int width, int height) {
		LOG.i(TAG, "load interstitial AD: posId=" + posId);
		callbackToLoad("CSJ", mPosId);
		AdSlot slot = new AdSlot.Builder()
				.setCodeId(posId)
				.setSupportDeepLink(true)
				.setAdCount(1)
				.setExpressViewAcceptedSize(width, height)
				.build();
		TTAdManager manager = TTAdSdk.getAdManager();
		TTAdNative ttan = manager.createAdNative(mActivity);
		// The result arrives asynchronously through the listener. The returned loader is stored as
		// adNative, which marks the load as started.
		ttan.loadInteractionExpressAd(slot, new MyNativeExpressAdListener());
		return ttan;
	}

	public class MyNativeExpressAdListener implements TTAdNative.NativeExpressAdListener {
		@Override
		public void onError(int code, String message) {
			LOG.e(TAG, "on error: code=" + code + ", message=" + message);
			// Each failure is reported twice: once as an error and once as a load failure carrying
			// the numeric code as text.
			callbackOnError(new Exception("load failed: " + code + " " + message));
			callbackOnLoadFail("CSJ", mPosId, String.valueOf(code));
		}
		@Override
		public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
			// A null or empty list leaves expressAd null, so show can only set showPending for
			// this cycle.
			if (ObjUtils.empty(ads)) {
				LOG.i(TAG, "on native express AD load: no AD");
				callbackOnLoadFail("CSJ", mPosId, "noAd");
				return ;
			} else {
				LOG.i(TAG, "on native express AD load: size=" + ads.size());
			}
			expressAd = ads.get(0);
			expressAd.setExpressInteractionListener(new MyExpressAdInteractionListener());
			expressAd.setDislikeCallback(mActivity, new TTAdDislike.DislikeInteractionCallback() {
				@Override
				public void onSelected(int position, String value) {

				}

				@Override
				public void onCancel() {

				}
			});
			// interaction type 4: the AD downloads an app
			if (4 == expressAd.getInteractionType()) {
				expressAd.setDownloadListener(new MyTTAppDownloadListener());
			}

			// Rendering is asynchronous, and its outcome arrives in onRenderSuccess or
			// onRenderFail. Load success is reported right after starting it, with the interaction
			// type as detail, before render has finished.
			expressAd.render();
			callbackOnLoadSuccess("CSJ", mPosId, String.valueOf(expressAd.getInteractionType()));
		}
	};

	public class MyExpressAdInteractionListener implements TTNativeExpressAd.AdInteractionListener {
		@Override
		public void onAdDismiss() {
			LOG.i(TAG, "on AD dismiss ...");
			callbackOnClosed();
		}
		@Override
		public void onAdClicked(View view, int type) {
			LOG.i(TAG, "on AD clicked ...");
			callbackOnAdClicked("CSJ", mPosId);
		}
		@Override
		public void onAdShow(View view, int type) {
			LOG.i(TAG, "on AD show ...");
			callbackOnAdShowed("CSJ", mPosId);
		}
		@Override 
		public void onRenderFail(View view, String message, int code) {
			LOG.e(TAG, "on render fail: code=" + code + ", msg=" + message);
			// A render failure leaves rendered false, so a pending show never fires.
			callbackOnAdNoShow("CSJ", mPosId, String.valueOf(code));
		}
		@Override 
		public void onRenderSuccess(View view, float width, float height) {
			LOG.i(TAG, "on render success: width=" + width + ", height=" + height);
			// Set before the pending check, so later show calls display directly instead of
			// queuing.
			rendered = true;
			if (showPending && null != expressAd) {
				UiUtils.runOnUiThread(mActivity, new Implementable("showAsPopupWindow") {
					@Override
					public void implement() {
						if (null != expressAd) {
							LOG.i(TAG, "show interstitial AD ...");
							expressAd.showInteractionExpressAd(mActivity);
						}
					}
				});
			}
		}
	}

	public class MyTTAppDownloadListener implements TTAppDownloadListener {
		@Override
		public void onIdle() {
		}

		@Override
		public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
			LOG.d(TAG, "on download active: " + currBytes + "/" + totalBytes + ", file=" + fileName);
			// The toast appears once per load cycle, because toastShown is reset only by load and
			// close.
			if (!toastShown) {
				toastShown = true;
				UiUtils.showToast(mActivity, "下载中，点击暂停");
			}
		}

		@Override
		public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
			LOG.i(TAG, "on download paused: " + currBytes + "/" + totalBytes + ", file=" + fileName);
		}

		@Override
		public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
			LOG.e(TAG, "on download failed: " + currBytes + "/" + totalBytes + ", file=" + fileName);
		}

		@Override
		public void onDownloadFinished(long totalBytes, String fileName, String appName) {
			LOG.i(TAG, "on download finished: size=" + totalBytes + ", file=" + fileName);
		}

		@Override
		public void onInstalled(String fileName, String appName) {
		}
	}
}
