/*
 * Receives banner ad callbacks through OnAdEventListener and only writes them to the log, either
 * with Log directly or through the AdEventLog helpers. Its one piece of state is a pair of
 * timestamps. toLoad records when a load began, and onLoadSuccess subtracts that time from the
 * moment the load finished. The two calls must therefore come in that order on the same instance
 * for the logged duration to mean anything. No callback here changes ad flow or sends messages
 * elsewhere.
 */
package com.evvinix.common.lib.listener;

import android.content.Context;
import android.util.Log;

import com.obmevel.android.api.OnAdEventListener;

public class BannerAdEventListener implements OnAdEventListener {

    private static final String TAG = "BannerAdEventListener";

    public Context context;

    /**
     * Public timestamps in epoch milliseconds. Only one start value is kept, so a second toLoad
     * before a success moves the baseline forward.
     */
    public long loadStartTime;
    public long loadEndTime;

    public BannerAdEventListener(Context context) {
        this.context = context;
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
        // The reason is appended to the prefix built by AdEventLog.buildMessage, and the whole
        // text is logged at debug level.
        Log.d(TAG, AdEventLog.buildMessage("onLoadFail, source = ", adPlatformKey, ", posId = ", posId, ", reason = ").append(reason).toString());
    }

    @Override
    public void onLoadSuccess(String adPlatformKey, String posId, String type) {
        loadEndTime = System.currentTimeMillis();
        // Elapsed time since the last toLoad. For example, a start of 1000 and an end of 1450 give
        // 450 ms. If toLoad never ran, loadStartTime is still 0 and the value is the whole current
        // epoch time.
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
