/*
 * Holds the request body identifying the app and channel whose slot config is wanted.
 */
package com.obmevel.android.p1.ad.model;

/** Body of the slot request. */
public class MediaSlotReq {
    public String appkey;
    public String channel;
    public String app_bundle;
    public String app_vc;
}
