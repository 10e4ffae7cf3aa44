/*
 * Wraps the ad SDK's native express ads so that one screen container shows one ad at a time.
 * load() builds the SDK loader once and requests `count` ads, and the list arrives in
 * MyNativeExpressAdListener. Each show() takes the next ad in turn; the first time an ad is shown
 * it is bound and rendered, and MyExpressAdInteractionListener puts the view in the container once
 * rendering succeeds. A show() that comes before any ads are loaded is held in showPending and run
 * again when the list arrives. close() destroys the ads and resets all state so that load() can
 * run again.
 */
package com.obmevel.android.p1.ad.csj;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.obmevel.android.api.NativeExpressAd;
import com.obmevel.android.p1.ad.common.BasicAd;
import com.obmevel.android.p1.ad.common.UiUtils;
import com.obmevel.android.p1.common.async.Implementable;
import com.obmevel.android.p1.common.log.LOG;
import com.obmevel.android.p1.common.utils.ObjUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CsjNativeExpressAd extends BasicAd implements NativeExpressAd {

  /**
   * Only the ad view being shown is kept here: showView and removeAdViews first empty it, and if
   * it is never set the ads still load and render but nothing is added.
   */
  private ViewGroup containerView;
  /**
   * Sizes in dp that are passed to setExpressViewAcceptedSize at load time. Calling
   * setSlotViewSize after load() has no effect until the next load.
   */
  private int slotWidth = 350, slotHeight = 350;
  private TTAdNative adNative;
  private List<TTNativeExpressAd> ads;
  /**
   * Holds the ads that have already been bound and rendered, so that showing one of them again
   * reuses its view instead of rendering it again. It is cleared on load and on close.
   */
  private Set<TTNativeExpressAd> boundAds = new HashSet<>();
  /**
   * Position of the next ad to show. show() reduces it modulo the list size, so showing ads cycles
   * through the list.
   */
  private int adIndex;
  private boolean showPending = false;
  private boolean downloadToastShown = false;

  public CsjNativeExpressAd(Activity activity) {
    super(activity, "CsjNativeExpressAd");
  }

  /**
   * Static so that it can be called from inner listener and Runnable classes through an explicit
   * instance. An exception thrown by one ad's destroy is ignored, so the remaining ads are still
   * destroyed.
   */
  private static void destroyAds(CsjNativeExpressAd ad) {
    if (!ObjUtils.empty(ad.ads)) {
      for (TTNativeExpressAd item : ad.ads) {
        if (item != null) {
          try {
            LOG.i(ad.TAG, "destroy AD: ad=" + item);
            item.destroy();
          } catch (Throwable ignored) {
          }
        }
      }
    }
    ad.ads = null;
  }

  /**
   * On the first call for an ad, sets its listeners and starts render(). The view is added later,
   * in onRenderSuccess. Later calls for the same ad put its existing view straight into the
   * container.
   */
  private static void bindAd(CsjNativeExpressAd ad, TTNativeExpressAd ttAd) {
    if (ttAd == null) return;
    if (!ad.boundAds.contains(ttAd)) {
      LOG.i(ad.TAG, "bind AD listener: ad=" + ttAd);
      ttAd.setExpressInteractionListener(ad.new MyExpressAdInteractionListener());
      ttAd.setDislikeCallback(ad.mActivity, new TTAdDislike.DislikeInteractionCallback() {
        @Override
        public void onSelected(int position, String value) {
          UiUtils.runOnUiThread(ad.mActivity, new Implementable("removeAdViews") {
            @Override
            public void implement() {
              ad.removeAdViews();
            }
          });
        }

        @Override
        public void onCancel() {
        }
      });
      // The download listener is set only for ads whose interaction type is a download. Only this
      // listener can show the download toast.
      if (ttAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
        ttAd.setDownloadListener(ad.new MyTTAppDownloadListener());
      }
      LOG.i(ad.TAG, "render AD: ad=" + ttAd + ", view=" + ttAd.getExpressAdView());
      ttAd.render();
      ad.boundAds.add(ttAd); //cached, act as render flag
    } else {
      ad.showView(ttAd.getExpressAdView());
    }
  }

  private void removeAdViews() {
    if (containerView != null) {
      containerView.removeAllViews();
    }
  }

  private void showView(View view) {
    if (containerView != null) {
      // Removes the previous ad's view first, so the container never holds more than one ad view.
      if (containerView.getChildCount() > 0) containerView.removeAllViews();
      LOG.i(TAG, "add view(" + view + ") to container(" + containerView + ")");
      containerView.addView(view);
      containerView.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void setContainerView(ViewGroup viewGroup) {
    containerView = viewGroup;
  }

  @Override
  public void setSlotViewSize(int widthDp, int heightDp) {
    slotWidth = widthDp;
    slotHeight = heightDp;
  }

  @Override
  public void close() {
    UiUtils.runOnUiThread(mActivity, new Implementable("close") {
      @Override
      public void implement() {
        CsjNativeExpressAd.destroyAds(CsjNativeExpressAd.this);
        boundAds.clear();
        adIndex = 0;
        adNative = null;
        showPending = false;
        downloadToastShown = false;
      }
    });
  }

  @Override
  public void load(final int count) {
    // adNative doubles as an "already loading or loaded" flag. It is checked again on the UI
    // thread because two calls could both pass this check before the first Runnable sets the
    // field.
    if (adNative != null) return;
    UiUtils.runOnUiThread(mActivity, new Implementable("load") {
      @Override
      public void implement() {
        if (adNative != null) return;
        callbackSetSdkVersion("CSJ", TTAdSdk.getAdManager().getSDKVersion());
        downloadToastShown = false;
        boundAds.clear();
        showPending = false;
        adIndex = 0;
        final String posId = mPosId;
        LOG.i(TAG, "load native express AD: posId=" + posId);
        // Posted as a separate task, so the old ad view is removed after this load step has
        // finished, not in the middle of it.
        UiUtils.runOnUiThread(mActivity, new Implementable("removeAdViews") {
          @Override
          public void implement() {
            removeAdViews();
          }
        });
        callbackToLoad("CSJ", mPosId);
        AdSlot adSlot = new AdSlot.Builder()
            .setCodeId(posId)
            .setSupportDeepLink(true)
            .setAdCount(count)
            .setExpressViewAcceptedSize(slotWidth, slotHeight)
            .build();
        TTAdNative adNativeLoader = TTAdSdk.getAdManager().createAdNative(mActivity);
        adNativeLoader.loadNativeExpressAd(adSlot, new MyNativeExpressAdListener()); //请求广告
        // Set only after the request has been made. close() sets it back to null, which is the
        // only way to let load() run again.
        adNative = adNativeLoader;
      }
    });
  }

  @Override
  public void show() {
    UiUtils.runOnUiThread(mActivity, new Implementable("show") {
      @Override
      public void implement() {
        // When no ads are loaded yet, the request is kept and onNativeExpressAdLoad calls show()
        // again once the list arrives.
        if (ObjUtils.empty(ads)) {
          LOG.i(TAG, "AD not prepared ...");
          showPending = true;
          return;
        }
        try {
          // For example, with 3 ads and adIndex 4, the index is 1 and adIndex becomes 2, so the
          // next show() picks ad 2.
          final int index = adIndex % ads.size();
          bindAd(CsjNativeExpressAd.this, ads.get(index));
          adIndex = index + 1;
        } catch (Throwable e) {
          LOG.e(TAG, "show AD(" + adIndex + ") failed: " + e);
        }
      }
    });
  }

  private class MyNativeExpressAdListener implements TTAdNative.NativeExpressAdListener {
    @Override
    public void onError(int code, String message) {
      LOG.e(TAG, "on error: code=" + code + ", message=" + message);
      UiUtils.runOnUiThread(mActivity, new Implementable("removeAdViews") {
        @Override
        public void implement() {
          removeAdViews();
        }
      });
      callbackOnError(new Exception("load failed: " + code + " " + message));
      callbackOnLoadFail("CSJ", mPosId, String.valueOf(code));
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
      // An empty or null result leaves any earlier ads in place and reports the load as failed
      // with "noAd".
      if (ObjUtils.empty(ads)) {
        LOG.i(TAG, "on native express AD load: no AD");
        callbackOnLoadFail("CSJ", mPosId, "noAd");
        return;
      }
      LOG.i(TAG, "on native express AD load: size=" + ads.size());
      // Destroys the previous batch before the SDK's new list replaces it, so old ads are not left
      // undestroyed.
      CsjNativeExpressAd.destroyAds(CsjNativeExpressAd.this);
      CsjNativeExpressAd.this.ads = ads;
      adIndex = 0;
      callbackOnLoadSuccess("CSJ", mPosId, ads.size() > 0 ? String.valueOf(CsjNativeExpressAd.this.ads.get(0).getInteractionType()) : "-1");
      // Runs a show() that was requested before the ads arrived.
      if (showPending) show();
    }
  }

  private class MyExpressAdInteractionListener implements TTNativeExpressAd.ExpressAdInteractionListener {
    @Override
    public void onAdClicked(View view, int type) {
      LOG.i(TAG, "on AD clicked ...");
      callbackOnAdClicked("CSJ", mPosId);
    }

    @Override
    public void onAdShow(View view, int type) {
      LOG.i(TAG, "on AD show ...");
    }

    @Override
    public void onRenderFail(View view, String msg, int code) {
      LOG.e(TAG, "on render fail: code=" + code + ", msg=" + msg);
      callbackOnAdNoShow("CSJ", mPosId, String.valueOf(code));
    }

    /**
     * Only this path adds the rendered view to the container and reports the ad as shown. A failed
     * render is reported through onRenderFail and no view is added.
     */
    @Override
    public void onRenderSuccess(View view, float width, float height) {
      LOG.i(TAG, "on render success: width=" + width + ", height=" + height);
      showView(view);
      callbackOnAdShowed("CSJ", mPosId);
    }
  }

  private class MyTTAppDownloadListener implements TTAppDownloadListener {
    @Override
    public void onIdle() {
    }

    @Override
    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
      LOG.d(TAG, "on download active: " + currBytes + "/" + totalBytes + ", file=" + fileName);
      // The toast is shown once per load cycle, because load() and close() reset the flag.
      if (!downloadToastShown) {
        downloadToastShown = true;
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
    public void onDownloadFinished(long size, String fileName, String appName) {
      LOG.i(TAG, "on download finished: size=" + size + ", file=" + fileName);
    }

    @Override
    public void onInstalled(String fileName, String appName) {
    }
  }
}
