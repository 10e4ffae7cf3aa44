/*
 * Activity base that locks portrait orientation, sets the subclass layout, and gives the status
 * bar dark text. It then binds views with ButterKnife, calls initView and then initData, and
 * notifies the push agent of app start. It also offers loaders for banner, native express and
 * full-screen video ads from the ad SDK, each of which logs and swallows any failure.
 */
package com.evvinix.common.lib.base;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.gyf.immersionbar.ImmersionBar;
import com.obmevel.android.api.BannerAd;
import com.obmevel.android.api.FullScreenVideoAd;
import com.obmevel.android.api.InterstitialAd;
import com.obmevel.android.api.NativeExpressAd;
import com.obmevel.android.p1.AdxApiImpl;
import com.umeng.message.PushAgent;
import com.evvinix.common.lib.listener.BannerAdEventListener;
import com.evvinix.common.lib.listener.FullScreenVideoAdEventListener;
import com.evvinix.common.lib.listener.NativeExpressAdEventListener;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Static, so every subclass logs under the same tag, the simple name of this base class.
     */
    public static final String TAG = BaseActivity.class.getSimpleName();

    @LayoutRes
    public abstract int getContentLayoutId();
    public abstract void initData();
    public abstract void initView();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // 绑定 Layout
        setContentView(getContentLayoutId());

        ImmersionBar t = ImmersionBar.with(this);

        t.statusBarDarkFont(true, 0.2f);

        t.init();

        ButterKnife.bind(this);

        initView();
        initData();

        // 友盟推送
        PushAgent.getInstance(this).onAppStart();
    }

    /**
     * onDestroy closes and clears this ad before super.onDestroy.
     */
    public InterstitialAd interstitialAd = null;

    public NativeExpressAd nativeExpressAd = null;

    public FullScreenVideoAd fullScreenVideoAd = null;

    @Override
    public void onDestroy() {
        if(interstitialAd != null) {
            interstitialAd.close();
            interstitialAd = null;
        }

        super.onDestroy();
    }

    /**
     * Synchronized on the activity, so ad loads from different threads run one at a time. Any
     * Throwable is logged and not rethrown, so a failure leaves the container empty and the caller
     * continues. The slot is the full screen width in pixels by 120.
     */
    public synchronized void loadBannerAd(FrameLayout container) {
        try {
            Log.i(TAG, "load banner AD ...");
            BannerAd bannerAd = AdxApiImpl.getInstance().getBannerAd(this);
            bannerAd.setSlotId("camera_banner_600_150");
            bannerAd.setContainerView(container);
            bannerAd.setOnAdEventListener(new BannerAdEventListener(this));
            int screenWidth = this.getResources().getDisplayMetrics().widthPixels;
            bannerAd.setSlotViewSize(screenWidth, 120);
            bannerAd.load(1);

        } catch (Throwable e) {
            Log.e(TAG, "load banner AD failed: " + e, e);
        }
    }

    /**
     * Sized full screen width by 300. The ad is kept in the field and show is called right after
     * load is requested.
     */
    public synchronized void loadNativeExpressAd(FrameLayout container) {
        try {
            Log.i(TAG, "load native express AD ...");
            NativeExpressAd nativeExpressAd = AdxApiImpl.getInstance().getNativeExpressAd(this);
            nativeExpressAd.setSlotId("camera_feed");
            nativeExpressAd.setContainerView(container);
            int screenWidth = this.getResources().getDisplayMetrics().widthPixels;
            nativeExpressAd.setSlotViewSize(screenWidth, 300);
            nativeExpressAd.setOnAdEventListener(new NativeExpressAdEventListener(this));
            nativeExpressAd.load(1);
            this.nativeExpressAd = nativeExpressAd;
            nativeExpressAd.show();
        } catch (Throwable e) {
            Log.e(TAG, "load native express AD failed: " + e, e);
        }
    }

    /**
     * Keeps the ad in the field and calls show right after load; failures are only logged.
     */
    public synchronized void loadFullScreenVideoAd(){
        try {
            Log.i(TAG, "load fullscreen AD ...");
            FullScreenVideoAd fullScreenVideoAd = AdxApiImpl.getInstance().getFullScreenVideoAd(this);
            fullScreenVideoAd.setSlotId("camera_fullscreen_video");
            fullScreenVideoAd.setOnAdEventListener(new FullScreenVideoAdEventListener(this));
            fullScreenVideoAd.load();
            this.fullScreenVideoAd = fullScreenVideoAd;
            this.fullScreenVideoAd.show();
        } catch (Throwable e) {
            Log.e(TAG, "load FullScreenVideo AD failed: " + e, e);
        }
    }

}
