/*
 * Logs rewarded video ad callbacks and does nothing else. It holds no context and makes no handler
 * or analytics calls, so its only effects are the Log and AdEventLog calls and the two timestamp
 * fields. toLoad records the start time, and onLoadSuccess logs the milliseconds elapsed since
 * then.
 */
package com.evvinix.common.lib.listener;

import android.util.Log;

import com.obmevel.android.api.OnAdEventListener;

public class RewardVideoAdEventListener implements OnAdEventListener {

    private static final String TAG = "RewardVideoAdEventListener";

    /**
     * Shared only between toLoad and onLoadSuccess. A success reported without a prior toLoad
     * measures from 0.
     */
    public long loadStartTime;
    public long loadEndTime;

    public RewardVideoAdEventListener() {
    }

    @Override
    public void onAdShowed(String adPlatformKey, String posId) {
        AdEventLog.logParts("onAdShowed, source = ", adPlatformKey, ", posId = ", posId, TAG);
    }

    @Override
    public void onAdClicked(String adPlatformKey, String posId) {
        AdEventLog.logParts("onAdClicked, source = ", adPlatformKey, ", posId = ", posId, TAG);
    }

    @Override
    public void onClosed() {
        Log.i(TAG, "on closed ...");
    }

    @Override
    public void onError(Exception e) {
        AdEventLog.logThrowable("on error: ", e, TAG);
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
    }

    @Override
    public void onLoadSuccess(String adPlatformKey, String posId, String type) {
        loadEndTime = System.currentTimeMillis();
        // For example, toLoad at 5000 ms and success at 5300 ms log totalLoadTime = 300.
        // Overlapping loads on one instance share this single start value.
        long totalLoadTime = loadEndTime - loadStartTime;
        Log.d(TAG, AdEventLog.buildMessage("onLoadSuccess, source = ", adPlatformKey, ", posId = ", posId, ", totalLoadTime = ").append(totalLoadTime).toString());
    }

    @Override
    public void onAdNoShow(String adPlatformKey, String posId, String reason) {
        Log.d(TAG, AdEventLog.buildMessage("onAdNoShow, source = ", adPlatformKey, ", posId = ", posId, ", reason = ").append(reason).toString());
    }

    @Override
    public void onAdVideoCached(String adPlatformKey, String posId) {
        AdEventLog.logParts("onAdVideoCached, source = ", adPlatformKey, ", posId = ", posId, TAG);
    }
}
