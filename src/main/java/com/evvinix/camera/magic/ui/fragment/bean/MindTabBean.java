/*
 * Mutable holder for one tab: a title, an integer id, and four public lists of categories,
 * recommends, populars and content items.
 */
package com.evvinix.camera.magic.ui.fragment.bean;

import com.evvinix.common.lib.bean.Mind.Categories;
import com.evvinix.common.lib.bean.Mind.Content.MindListBean;
import com.evvinix.common.lib.bean.Mind.Populars;
import com.evvinix.common.lib.bean.Mind.Recommends;

import java.util.List;

public class MindTabBean {
    public String title;
    public int tabId;
    public List<Categories> categories;
    public List<Recommends> recommends;
    public List<Populars> populars;
    /**
     * Same MindListBean type that MindListDetailItemAdapter binds to rows.
     */
    public List<MindListBean> items;
}
