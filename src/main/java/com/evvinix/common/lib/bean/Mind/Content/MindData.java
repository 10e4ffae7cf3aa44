/*
 * Holds one content listing: a name, a background image URL, a total count and a list of
 * MindListBean entries. Each is a public field with a getter and setter that store values as
 * given.
 */
package com.evvinix.common.lib.bean.Mind.Content;

import java.util.List;

public class MindData {

    public String bg_url;
    public String name;
    public int total;
    public List<MindListBean> list;

    public String getBg_url() {
        return bg_url;
    }

    public List<MindListBean> getList() {
        return list;
    }

    public String getName() {
        return name;
    }

    public int getTotal() {
        return total;
    }

    public void setBg_url(String bg_url) {
        this.bg_url = bg_url;
    }

    public void setList(List<MindListBean> list) {
        this.list = list;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTotal(int total) {
        this.total = total;
    }

}
