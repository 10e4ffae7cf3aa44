/*
 * Generic holder; T is the type of the items in the page.
 */
package com.evvinix.common.lib.bean;

import java.util.List;

/**
 * The "data" part of a BaseBean answer: one page of items.
 */
public class DataBean<T> {
    public List<T> list;

    public List<T> getList() {
        return list;
    }
}
