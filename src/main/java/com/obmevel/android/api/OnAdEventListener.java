/*
 * Reports the life of one ad handle: load request, load result, video caching, showing, click,
 * refusal to show, and close, plus errors outside that flow.
 */
package com.obmevel.android.api;

/**
 * Events of one ad handle; src is the ad source ("CSJ", "GDT"), posId the source's position id.
 */
public interface OnAdEventListener {
    /**
     * The SDK version of a source is reported separately from any load.
     */
    void setSDKVersion(String src, String version);

    void toLoad(String src, String posId);

    void onLoadSuccess(String src, String posId, String info);

    void onLoadFail(String src, String posId, String reason);

    void onAdVideoCached(String src, String posId);

    void onAdShowed(String src, String posId);

    void onAdClicked(String src, String posId);

    void onAdNoShow(String src, String posId, String reason);

    /**
     * onClosed and onError carry no source or position id.
     */
    void onClosed();

    void onError(Exception e);
}
