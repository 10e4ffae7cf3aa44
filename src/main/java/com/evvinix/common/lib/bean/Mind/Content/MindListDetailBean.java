/*
 * Pairs a MindData payload with an integer code, a msg and a reason, all public fields with plain
 * accessors.
 */
package com.evvinix.common.lib.bean.Mind.Content;

public class MindListDetailBean {

    public int code;
    public String msg;
    /**
     * data is null until set, so check it before reading MindData from it.
     */
    public MindData data;
    public String reason;

    public int getCode() {
        return code;
    }

    public MindData getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public String getReason() {
        return reason;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(MindData data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
