/*
 * Loads and plays one reward video through the ad SDK and records whether the reward was verified.
 * load() creates the loader once, and MyRewardVideoAdListener receives both the loaded ad and the
 * separate "video cached" report, in either order. show() plays the video at once if both have
 * arrived; otherwise it sets showRequested, and whichever of the two callbacks comes second starts
 * playback. MyRewardAdInteractionListener reports show, click, close and error events and stores
 * the reward result that getRewarded() returns.
 */
package com.obmevel.android.p1.ad.csj;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.obmevel.android.api.RewardVideoAd;
import com.obmevel.android.p1.ad.common.BasicAd;
import com.obmevel.android.p1.ad.common.UiUtils;
import com.obmevel.android.p1.common.async.Implementable;
import com.obmevel.android.p1.common.log.LOG;
import com.obmevel.android.p1.common.utils.SystemUtils;

public class CsjRewardVideoAd extends BasicAd implements RewardVideoAd {

  /**
   * Non-null once load() has run. Nothing in this class sets it back to null, so later load()
   * calls do nothing, and show() is ignored until the first load.
   */
  private TTAdNative adNative;
  private TTRewardVideoAd rewardVideoAd;
  private boolean downloadToastShown = false;
  /**
   * Together with showRequested, decides whether playback starts from show(), from
   * onRewardVideoAdLoad or from onRewardVideoCached, depending on which event comes last.
   */
  private boolean videoCached = false;
  private boolean showRequested = false;
  private boolean rewarded = false;

  public CsjRewardVideoAd(Activity activity) {
    super(activity, "CsjRewardVideoAd");
  }

  /**
   * Requests a single reward video sized to the full screen in dp and returns the loader. The
   * result arrives asynchronously in MyRewardVideoAdListener.
   */
  private TTAdNative loadAd(String posId) {
    LOG.i(TAG, "load reward video AD: posId=" + posId);
    callbackToLoad("CSJ", mPosId);
    // 创建广告请求参数AdSlot
    AdSlot adSlot = new AdSlot.Builder()
        .setCodeId(posId)
        .setSupportDeepLink(true)
        .setRewardName("金币") //奖励的名称
        .setRewardAmount(3)   //奖励的数量
        .setUserID("1")//用户id
        .setExpressViewAcceptedSize(SystemUtils.getScreenWidthDp(mActivity),
            SystemUtils.getScreenHeightDp(mActivity)).setMediaExtra("media_extra") //附加参数
        .setOrientation(TTAdConstant.VERTICAL)//期望视频的播放方向
        .build();
    TTAdNative adNativeLoader = TTAdSdk.getAdManager().createAdNative(mActivity);
    adNativeLoader.loadRewardVideoAd(adSlot, new MyRewardVideoAdListener()); //请求广告，结果在RewardVideoAdListener回调
    return adNativeLoader;
  }

  @Override
  public boolean getRewarded() {
    return rewarded;
  }

  @Override
  public synchronized void load() {
    if (adNative != null) return;
    callbackSetSdkVersion("CSJ", TTAdSdk.getAdManager().getSDKVersion());
    rewardVideoAd = null;
    downloadToastShown = false;
    videoCached = false;
    showRequested = false;
    rewarded = false;
    adNative = loadAd(mPosId);
  }

  @Override
  public void show() {
    if (adNative == null) return;
    // Playback needs both the ad object and the cached video. Without them the request is deferred
    // instead of being dropped.
    if (rewardVideoAd == null || !videoCached) {
      showRequested = true;
      return;
    }
    UiUtils.runOnUiThread(mActivity, new Implementable("showRewardVideoAd") {
      @Override
      public void implement() {
        // The ad is checked again on the UI thread, because the field may still be null when this
        // task runs.
        if (rewardVideoAd != null) {
          LOG.i(TAG, "show reward video AD ...");
          rewardVideoAd.showRewardVideoAd(mActivity, TTAdConstant.RitScenes.GAME_START_BONUS, "OK");
        }
      }
    });
  }

  private class MyTTAppDownloadListener implements TTAppDownloadListener {
    @Override
    public void onIdle() {
      // An idle report re-arms the toast, so the next active download shows it again.
      downloadToastShown = false;
    }

    @Override
    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
      LOG.d(TAG, "on download active: " + currBytes + "/" + totalBytes + ", file=" + fileName);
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

  private class MyRewardVideoAdListener implements TTAdNative.RewardVideoAdListener {
    //请求广告失败回调
    @Override
    public void onError(int code, String message) {
      LOG.e(TAG, "on error: code=" + code + ", message=" + message);
      callbackOnError(new Exception("load failed: " + code + " " + message));
      callbackOnLoadFail("CSJ", mPosId, String.valueOf(code));
    }

    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
      if (ad == null) {
        LOG.i(TAG, "on rewardVideo AD load: no AD");
        callbackOnLoadFail("CSJ", mPosId, "noAd");
        return;
      }
      LOG.i(TAG, "on reward video AD load ...");
      // Stored before bindAd and the pending-show check, because show() reads this field.
      rewardVideoAd = ad;
      callbackOnLoadSuccess("CSJ", mPosId, String.valueOf(ad.getInteractionType()));
      bindAd(rewardVideoAd);
      // When the video was cached before this load report, the waiting show runs here.
      if (showRequested && videoCached) {
        CsjRewardVideoAd.this.show();
      }
    }

    /**
     * Called for each loaded ad. The download listener is set only for ads of the download
     * interaction type.
     */
    private void bindAd(TTRewardVideoAd ad) {
      ad.setRewardAdInteractionListener(new MyRewardAdInteractionListener());
      if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
        ad.setDownloadListener(new MyTTAppDownloadListener());
      }
    }

    //视频缓存到本地的回调，本地有缓存之后，可以播放本地视频
    @Override
    public void onRewardVideoCached() {
      LOG.i(TAG, "on reward video cached ...");
      callbackOnAdVideoCached("CSJ", mPosId);
      // Set before the check below, so a show() that comes later plays at once.
      videoCached = true;
      // This covers the case where the ad object arrived before the cache report. The opposite
      // order is handled in onRewardVideoAdLoad.
      if (showRequested && rewardVideoAd != null) {
        UiUtils.runOnUiThread(mActivity, new Implementable("showRewardVideoAd") {
          @Override
          public void implement() {
            if (rewardVideoAd != null) {
              LOG.i(TAG, "show reward video AD ...");
              rewardVideoAd.showRewardVideoAd(mActivity, TTAdConstant.RitScenes.GAME_START_BONUS, "OK");
            }
          }
        });
      }
    }
  }

  private class MyRewardAdInteractionListener implements TTRewardVideoAd.RewardAdInteractionListener {
    //视频广告展示回调
    @Override
    public void onAdShow() {
      LOG.i(TAG, "on AD show ...");
      callbackOnAdShowed("CSJ", mPosId);
    }

    //视频广告条点击回调
    @Override
    public void onAdVideoBarClick() {
      LOG.i(TAG, "on AD video bar click ...");
      callbackOnAdClicked("CSJ", mPosId);
    }

    //视频广告关闭回调
    @Override
    public void onAdClose() {
      LOG.i(TAG, "on AD close ...");
      callbackOnClosed();
    }

    //视频广告播放完毕的回调
    @Override
    public void onVideoComplete() {
      LOG.i(TAG, "on video complete ...");
    }

    @Override
    public void onVideoError() {
      LOG.i(TAG, "on video error ...");
      callbackOnAdNoShow("CSJ", mPosId, "unknown");
    }

    //视频广告奖励回调
    @Override
    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
      LOG.i(TAG, "on reward verify: reward=" + rewardVerify + ", amount=" + rewardAmount
          + ", name=" + rewardName);
      // Overwrites any earlier value on every report. getRewarded() returns false until the first
      // report after load().
      rewarded = rewardVerify;
    }

    //视频广告跳过回调
    @Override
    public void onSkippedVideo() {
      LOG.i(TAG, "on skip video ...");
    }
  }
}
