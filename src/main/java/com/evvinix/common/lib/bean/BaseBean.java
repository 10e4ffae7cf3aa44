/*
 * Wraps a response as a numeric code, a message and a typed DataBean payload; the accessors for
 * the data field are named getDataBean and setDataBean, not getData.
 */
package com.evvinix.common.lib.bean;

public class BaseBean<T> {
    public int code;
    public DataBean<T> data;
    public String msg;

    public int getCode() {
        return code;
    }

    public DataBean<T> getDataBean() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setDataBean(DataBean<T> dataBean) {
        this.data = dataBean;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
