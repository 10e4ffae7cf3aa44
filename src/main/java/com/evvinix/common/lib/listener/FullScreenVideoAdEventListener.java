package com.evvinix.common.lib.listener;

import android.content.Context;
import android.util.Log;

import com.obmevel.android.api.OnAdEventListener;
import com.evvinix.common.lib.manager.HandlerManager;

/**
 * Logs full-screen video ad callbacks and reports outcomes to the shared handler as bare message
 * codes.
 */
public class FullScreenVideoAdEventListener implements OnAdEventListener {

    private static final String TAG = "FullScreenVideoAdEventListener";

    public Context context;

    public long loadStartTime;
    public long loadEndTime;

    public FullScreenVideoAdEventListener(Context context) {
        this.context = context;
    }

    @Override
    public void onAdShowed(String adPlatformKey, String uuid) {
        AdEventLog.logParts("onAdShowed, source = ", adPlatformKey, ", posId = ", uuid, TAG);
    }

    @Override
    public void onAdClicked(String adPlatformKey, String uuid) {
        Log.d(TAG, "onAdClicked, source = " + adPlatformKey + ", posId = " + uuid);
        // Click, close and no-show all post 200, so the receiver cannot tell them apart.
        // HandlerManager's handler must exist before any of these callbacks fire.
        HandlerManager.getInstance().handler.sendEmptyMessage(200);
    }

    @Override
    public void onClosed() {
        Log.i(TAG, "on closed ...");
        HandlerManager.getInstance().handler.sendEmptyMessage(200);
    }

    @Override
    public void onError(Exception e) {
        Log.e(TAG, "on error: " + e);
        // Errors and load failures both post 201.
        HandlerManager.getInstance().handler.sendEmptyMessage(201);
    }

    @Override
    public void setSDKVersion(String adPlatformKey, String version) {
        AdEventLog.logParts("setSDKVersion, source = ", adPlatformKey, ", sdkVersion = ", version, TAG);
    }

    @Override
    public void toLoad(String adPlatformKey, String uuid) {
        Log.d(TAG, "toLoad, source = " + adPlatformKey + ", posId = " + uuid);
        loadStartTime = System.currentTimeMillis();
    }

    @Override
    public void onLoadFail(String adPlatformKey, String uuid, String reason) {
        Log.d(TAG, AdEventLog.buildMessage("onLoadFail, source = ", adPlatformKey, ", posId = ", uuid, ", reason = ").append(reason).toString());
        HandlerManager.getInstance().handler.sendEmptyMessage(201);
    }

    @Override
    public void onLoadSuccess(String adPlatformKey, String uuid, String type) {
        loadEndTime = System.currentTimeMillis();
        // toLoad at 1000 and success at 1350 gives 350 ms. Success posts no message.
        long totalLoadTime = loadEndTime - loadStartTime;
        Log.d(TAG, AdEventLog.buildMessage("onLoadSuccess, source = ", adPlatformKey, ", posId = ", uuid, ", totalLoadTime = ").append(totalLoadTime).toString());
    }

    @Override
    public void onAdNoShow(String adPlatformKey, String uuid, String reason) {
        // Posts without logging the reason, unlike the other callbacks.
        HandlerManager.getInstance().handler.sendEmptyMessage(200);
    }

    @Override
    public void onAdVideoCached(String adPlatformKey, String uuid) {
        AdEventLog.logParts("onAdVideoCached, source = ", adPlatformKey, ", posId = ", uuid, TAG);
    }
}
