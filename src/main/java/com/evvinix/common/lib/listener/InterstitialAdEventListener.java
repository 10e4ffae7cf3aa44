/*
 * Turns interstitial ad callbacks into MobclickAgent analytics events as well as log lines.
 * Request, show, click, load failure, load success and no-show each build a fresh map with the
 * current network type, ad source and position. Each then adds any outcome fields and reports the
 * map under its own event ID using the stored context. toLoad and onLoadSuccess share the
 * timestamp fields, so the request-to-result time sent with a success is measured from the latest
 * toLoad on this instance. Close, error, SDK version and video caching only log.
 */
package com.evvinix.common.lib.listener;

import android.content.Context;
import android.util.Log;

import com.obmevel.android.api.OnAdEventListener;
import com.umeng.analytics.MobclickAgent;
import com.evvinix.common.lib.utils.CommonUtils;

import java.util.HashMap;

public class InterstitialAdEventListener implements OnAdEventListener {

    private static final String TAG = "InterstitialAdEventListener";

    /**
     * Used by both CommonUtils.getNetworkType and MobclickAgent.onEvent in each callback that
     * reports an event.
     */
    public Context context;

    public long loadStartTime;
    public long loadEndTime;

    public InterstitialAdEventListener(Context context) {
        this.context = context;
    }

    @Override
    public void onAdShowed(String adPlatformKey, String posId) {
        HashMap<String, String> linkedHashMap = new HashMap<>();
        // String.valueOf turns whatever getNetworkType returns into text, because the map holds
        // only strings. The same three base keys are repeated in every reporting callback, so each
        // event ID from this listener carries network, source and position.
        linkedHashMap.put("key_ad_req_network", String.valueOf(CommonUtils.getNetworkType(context)));
        linkedHashMap.put("key_ad_req_source", adPlatformKey);
        linkedHashMap.put("key_ad_req_pos", posId);
        MobclickAgent.onEvent(context, "eventID_ad_mind_detail_interaction_success_show", linkedHashMap);
        Log.d(TAG, "onAdShowed, source = " + adPlatformKey + ", posId = " + posId);
    }

    @Override
    public void onAdClicked(String adPlatformKey, String posId) {
        HashMap<String, String> linkedHashMap = new HashMap<>();
        linkedHashMap.put("key_ad_req_network", String.valueOf(CommonUtils.getNetworkType(context)));
        linkedHashMap.put("key_ad_req_source", adPlatformKey);
        linkedHashMap.put("key_ad_req_pos", posId);
        MobclickAgent.onEvent(context, "eventID_ad_mind_detail_interaction_show_click", linkedHashMap);
        Log.d(TAG, "onAdClicked, source = " + adPlatformKey + ", posId = " + posId);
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
        // The start time is taken before the map is built and the request event is sent, so that
        // work falls inside the measured interval.
        loadStartTime = System.currentTimeMillis();
        HashMap<String, String> linkedHashMap = new HashMap<>();
        linkedHashMap.put("key_ad_req_network", String.valueOf(CommonUtils.getNetworkType(context)));
        linkedHashMap.put("key_ad_req_source", adPlatformKey);
        linkedHashMap.put("key_ad_req_pos", posId);
        MobclickAgent.onEvent(context, "eventID_ad_mind_detail_interaction_request", linkedHashMap);
        Log.d(TAG, "toLoad, source = " + adPlatformKey + ", posId = " + posId);
    }

    @Override
    public void onLoadFail(String adPlatformKey, String posId, String reason) {
        HashMap<String, String> linkedHashMap = new HashMap<>();
        linkedHashMap.put("key_ad_req_network", String.valueOf(CommonUtils.getNetworkType(context)));
        linkedHashMap.put("key_ad_req_source", adPlatformKey);
        linkedHashMap.put("key_ad_req_pos", posId);
        // reason is stored as given. HashMap accepts a null value, so a missing reason still sends
        // the event with this key present.
        linkedHashMap.put("key_ad_req_fail_reason", reason);
        MobclickAgent.onEvent(context, "eventID_ad_mind_detail_interaction_req_result_fail", linkedHashMap);
        Log.d(TAG, "onLoadFail, source = " + adPlatformKey + ", posId = " + posId + ", reason = " + reason);
    }

    @Override
    public void onLoadSuccess(String adPlatformKey, String posId, String type) {
        loadEndTime = System.currentTimeMillis();
        // For example, toLoad at 1000 ms and success at 1450 ms give 450, sent as the string "450"
        // under key_ad_req_to_result_time. With no earlier toLoad the start is 0, and the value
        // becomes the full current epoch time.
        long totalLoadTime = loadEndTime - loadStartTime;
        HashMap<String, String> linkedHashMap = new HashMap<>();
        linkedHashMap.put("key_ad_req_network", String.valueOf(CommonUtils.getNetworkType(context)));
        linkedHashMap.put("key_ad_req_source", adPlatformKey);
        linkedHashMap.put("key_ad_req_pos", posId);
        // type is recorded only here, in the success event; no other callback in this listener
        // uses it.
        linkedHashMap.put("key_ad_req_return_ad_type", type);
        linkedHashMap.put("key_ad_req_to_result_time", String.valueOf(totalLoadTime));
        MobclickAgent.onEvent(context, "eventID_ad_mind_detail_interaction_req_result", linkedHashMap);
        Log.d(TAG, "onLoadSuccess, source = " + adPlatformKey + ", posId = " + posId + ", totalLoadTime = " + totalLoadTime);
    }

    @Override
    public void onAdNoShow(String adPlatformKey, String posId, String reason) {
        HashMap<String, String> linkedHashMap = new HashMap<>();
        linkedHashMap.put("key_ad_req_network", String.valueOf(CommonUtils.getNetworkType(context)));
        linkedHashMap.put("key_ad_req_source", adPlatformKey);
        linkedHashMap.put("key_ad_req_pos", posId);
        // Uses the same fail-reason key as onLoadFail. The separate event ID is what tells a load
        // failure apart from a loaded ad that was not shown.
        linkedHashMap.put("key_ad_req_fail_reason", reason);
        MobclickAgent.onEvent(context, "eventID_ad_mind_detail_interaction_req_success_no_show", linkedHashMap);
        Log.d(TAG, "onAdNoShow, source = " + adPlatformKey + ", posId = " + posId + ", reason = " + reason);
    }

    @Override
    public void onAdVideoCached(String adPlatformKey, String posId) {
        AdEventLog.logParts("onAdVideoCached, source = ", adPlatformKey, ", posId = ", posId, TAG);
    }
}
