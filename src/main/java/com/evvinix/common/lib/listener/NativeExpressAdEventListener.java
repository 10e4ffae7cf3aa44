/*
 * Logs native express ad callbacks and, when an ad fails, posts code 301 to the shared handler
 * from the HandlerManager singleton. Only onError and onLoadFail send that message. Both use the
 * same code, so the receiver cannot tell a thrown exception from a reported load failure. The
 * other callbacks only log, while toLoad and onLoadSuccess share the timestamp fields to report
 * how long a load took.
 */
package com.evvinix.common.lib.listener;

import android.content.Context;
import android.util.Log;

import com.obmevel.android.api.OnAdEventListener;
import com.evvinix.common.lib.manager.HandlerManager;

public class NativeExpressAdEventListener implements OnAdEventListener {

    private static final String TAG = "NativeExpressAdEventListener";

    public Context context;

    /**
     * A single start value per instance, so overlapping loads on one listener overwrite each
     * other's baseline.
     */
    public long loadStartTime;
    public long loadEndTime;

    public NativeExpressAdEventListener(Context context) {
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
        // String concatenation records only the exception's toString text, not its stack trace.
        Log.e(TAG, "on error: " + e);
        HandlerManager.getInstance().handler.sendEmptyMessage(301);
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
        HandlerManager.getInstance().handler.sendEmptyMessage(301);
    }

    @Override
    public void onLoadSuccess(String adPlatformKey, String posId, String type) {
        loadEndTime = System.currentTimeMillis();
        // For example, a start of 2000 and an end of 2600 log 600. No handler message is sent on
        // success.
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
