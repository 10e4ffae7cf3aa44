/*
 * Logs full-screen video ad callbacks and, for some outcomes, posts a bare message to the shared
 * handler held by the HandlerManager singleton. Code 200 goes out on click, close and no-show.
 * Code 201 goes out on error and load failure. Success, show, caching and version reports only
 * log. Load timing works through the two timestamp fields: toLoad stores the start and
 * onLoadSuccess logs the difference. Whatever receives the handler messages depends on these two
 * codes, so a changed or added code here must be matched there.
 */
package com.evvinix.common.lib.listener;

import android.content.Context;
import android.util.Log;

import com.obmevel.android.api.OnAdEventListener;
import com.evvinix.common.lib.manager.HandlerManager;

public class FullScreenVideoAdEventListener implements OnAdEventListener {

    private static final String TAG = "FullScreenVideoAdEventListener";

    public Context context;

    public long loadStartTime;
    public long loadEndTime;

    public FullScreenVideoAdEventListener(Context context) {
        this.context = context;
    }

    @Override
    public void onAdShowed(String adPlatformKey, String posId) {
        AdEventLog.logParts("onAdShowed, source = ", adPlatformKey, ", posId = ", posId, TAG);
    }

    @Override
    public void onAdClicked(String adPlatformKey, String posId) {
        Log.d(TAG, "onAdClicked, source = " + adPlatformKey + ", posId = " + posId);
        // sendEmptyMessage sets only the message's what field, so no source or posId reaches the
        // handler. The receiver sees click, close and no-show as the same event 200.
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
        HandlerManager.getInstance().handler.sendEmptyMessage(201);
    }

    @Override
    public void setSDKVersion(String adPlatformKey, String version) {
        AdEventLog.logParts("setSDKVersion, source = ", adPlatformKey, ", sdkVersion = ", version, TAG);
    }

    @Override
    public void toLoad(String adPlatformKey, String posId) {
        Log.d(TAG, "toLoad, source = " + adPlatformKey + ", posId = " + posId);
        loadStartTime = System.currentTimeMillis();
    }

    @Override
    public void onLoadFail(String adPlatformKey, String posId, String reason) {
        Log.d(TAG, AdEventLog.buildMessage("onLoadFail, source = ", adPlatformKey, ", posId = ", posId, ", reason = ").append(reason).toString());
        // Shares code 201 with onError, so the handler cannot tell a thrown exception from a
        // reported load failure.
        HandlerManager.getInstance().handler.sendEmptyMessage(201);
    }

    @Override
    public void onLoadSuccess(String adPlatformKey, String posId, String type) {
        loadEndTime = System.currentTimeMillis();
        long totalLoadTime = loadEndTime - loadStartTime;
        Log.d(TAG, AdEventLog.buildMessage("onLoadSuccess, source = ", adPlatformKey, ", posId = ", posId, ", totalLoadTime = ").append(totalLoadTime).toString());
    }

    @Override
    public void onAdNoShow(String adPlatformKey, String posId, String reason) {
        // Unlike the other callbacks this one logs nothing, so a no-show is visible only through
        // the 200 message.
        HandlerManager.getInstance().handler.sendEmptyMessage(200);
    }

    @Override
    public void onAdVideoCached(String adPlatformKey, String posId) {
        AdEventLog.logParts("onAdVideoCached, source = ", adPlatformKey, ", posId = ", posId, TAG);
    }
}
