package com.evvinix.camera.magic.listener;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.obmevel.android.api.OnAdEventListener;
import com.evvinix.common.lib.manager.HandlerManager;

/**
 * Splash ad callbacks. Close posts message 700 and error posts 701 to the shared handler, and
 * SplashActivity treats both as the signal to leave the splash.
 */
public class SplashAdEventListener implements OnAdEventListener {

    public Activity activity;
    public Context context;
    public View containerView;

    public long loadStartTime;
    public long loadEndTime;

    /**
     * hasActivityOnForeground is accepted but not stored by this listener.
     */
    public SplashAdEventListener(Activity activity, boolean hasActivityOnForeground, View containerView) {
        this.context = activity;
        this.activity = activity;
        this.containerView = containerView;
    }

    @Override
    public void setSDKVersion(String s, String s1) {
        Log.i("SplashAdEventListener","setSDKVersion, source = " + s + ", sdkVersion = " + s1);
    }

    @Override
    public void onLoadSuccess(String s, String s1, String s2) {
        //加载成功，关闭提示界面
        if(containerView!=null){
            containerView.setVisibility(View.GONE);
        }
        // The duration depends on toLoad having set loadStartTime first, e.g. start 1000 and end
        // 3500 give 2500 ms. If toLoad never ran, the start is 0 and the result is the whole clock
        // value.
        loadEndTime = System.currentTimeMillis();
        long totalLoadTime = loadEndTime - loadStartTime;
        Log.d("SplashAdEventListener","onLoadSuccess, source = " + s + ", posId = " + s1 + ", totalLoadTime = " + totalLoadTime);
    }

    @Override
    public void onLoadFail(String s, String s1, String s2) {
        Log.d("SplashAdEventListener","onLoadFail, source = " + s + ", posId = " + s1 + ", reason = " + s2);
    }

    @Override
    public void onAdClicked(String s, String s1) {
        Log.i("SplashAdEventListener","onAdClicked, source = " + s + ", posId = " + s1);
    }

    @Override
    public void onAdShowed(String s, String s1) {
        Log.i("SplashAdEventListener","onAdShowed, source = " + s + ", posId = " + s1);
    }

    @Override
    public void onAdNoShow(String s, String s1, String s2) {
        Log.d("SplashAdEventListener","onAdNoShow, source = " + s + ", posId = " + s1 + ", reason = " + s2);

    }

    @Override
    public void onAdVideoCached(String s, String s1) {
        Log.i("SplashAdEventListener","onAdVideoCached, source = " + s + ", posId = " + s1);

    }

    /**
     * 700 is the same message FirstActivity posts after consent, so both paths lead to the same
     * jump.
     */
    @Override
    public void onClosed() {
        Log.i("SplashAdEventListener","on closed ...");
        //跳转主页
        HandlerManager.getInstance().handler.sendEmptyMessage(700);

    }

    /**
     * An ad error still lets the splash move on, because SplashActivity handles 701 exactly like
     * 700.
     */
    @Override
    public void onError(Exception e) {
        Log.e("SplashAdEventListener","on error: " + e);
        //发成错误消息
        HandlerManager.getInstance().handler.sendEmptyMessage(701);
    }

    @Override
    public void toLoad(String source, String posId) {
        Log.d("SplashAdEventListener",  "toLoad, source = " + source + ", posId = " + posId);
        // Start stamp for the load time logged in onLoadSuccess.
        loadStartTime = System.currentTimeMillis();
    }
}
