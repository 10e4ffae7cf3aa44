/*
 * Carries four request strings, channel, uid, appkey and client_type, as public fields with
 * matching getters and setters that store values unchanged.
 */
package com.evvinix.common.lib.bean.Mind;

public class MindHomeRequest {

    /**
     * All four fields default to null, so any field not set stays null.
     */
    public String channel;
    public String uid;
    public String appkey;
    public String client_type;

    public String getAppkey() {
        return appkey;
    }

    public String getChannel() {
        return channel;
    }

    public String getClient_type() {
        return client_type;
    }

    public String getUid() {
        return uid;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setClient_type(String client_type) {
        this.client_type = client_type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
