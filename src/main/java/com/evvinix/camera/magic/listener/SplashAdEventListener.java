/*
 * Receives splash-ad events from the ad SDK and logs each one. toLoad records a start time that
 * onLoadSuccess subtracts to log the load duration, so that duration is only meaningful when
 * toLoad ran first. onClosed sends message 700 and onError sends 701 through the shared
 * HandlerManager handler. Load failures and no-show events are only logged and send nothing.
 */
package com.evvinix.camera.magic.listener;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.obmevel.android.api.OnAdEventListener;
import com.evvinix.common.lib.manager.HandlerManager;

public class SplashAdEventListener implements OnAdEventListener {

    public Activity activity;
    public Context context;
    public View containerView;

    public long loadStartTime;
    public long loadEndTime;

    /**
     * The boolean argument is not stored; context and activity both hold the same activity.
     */
    public SplashAdEventListener(Activity activity, boolean hasActivityOnForeground, View containerView) {
        this.context = activity;
        this.activity = activity;
        this.containerView = containerView;
    }

    @Override
    public void setSDKVersion(String source, String sdkVersion) {
        Log.i("SplashAdEventListener","setSDKVersion, source = " + source + ", sdkVersion = " + sdkVersion);
    }

    @Override
    public void onLoadSuccess(String source, String posId, String info) {
        //加载成功，关闭提示界面
        if(containerView!=null){
            // Hides the placeholder view passed to the constructor; a null view is skipped.
            containerView.setVisibility(View.GONE);
        }
        loadEndTime = System.currentTimeMillis();
        // Example: toLoad at 1000 ms and success at 1850 ms logs totalLoadTime = 850; if toLoad
        // never ran, loadStartTime is 0 and the value is the whole current epoch time.
        long totalLoadTime = loadEndTime - loadStartTime;
        Log.d("SplashAdEventListener","onLoadSuccess, source = " + source + ", posId = " + posId + ", totalLoadTime = " + totalLoadTime);
    }

    @Override
    public void onLoadFail(String source, String posId, String reason) {
        Log.d("SplashAdEventListener","onLoadFail, source = " + source + ", posId = " + posId + ", reason = " + reason);
    }

    @Override
    public void onAdClicked(String source, String posId) {
        Log.i("SplashAdEventListener","onAdClicked, source = " + source + ", posId = " + posId);
    }

    @Override
    public void onAdShowed(String source, String posId) {
        Log.i("SplashAdEventListener","onAdShowed, source = " + source + ", posId = " + posId);
    }

    @Override
    public void onAdNoShow(String source, String posId, String reason) {
        Log.d("SplashAdEventListener","onAdNoShow, source = " + source + ", posId = " + posId + ", reason = " + reason);

    }

    @Override
    public void onAdVideoCached(String source, String posId) {
        Log.i("SplashAdEventListener","onAdVideoCached, source = " + source + ", posId = " + posId);

    }

    @Override
    public void onClosed() {
        Log.i("SplashAdEventListener","on closed ...");
        //跳转主页
        HandlerManager.getInstance().handler.sendEmptyMessage(700);

    }

    @Override
    public void onError(Exception e) {
        // SplashActivity handles 701 the same way as 700, so an error also ends the splash screen.
        Log.e("SplashAdEventListener","on error: " + e);
        //发成错误消息
        HandlerManager.getInstance().handler.sendEmptyMessage(701);
    }

    @Override
    public void toLoad(String source, String posId) {
        Log.d("SplashAdEventListener",  "toLoad, source = " + source + ", posId = " + posId);
        loadStartTime = System.currentTimeMillis();
    }
}
