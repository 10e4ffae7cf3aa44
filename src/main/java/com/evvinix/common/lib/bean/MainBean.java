/*
 * Groups an item type code, a title and four entry lists for banners, icons, faces and wallpapers.
 */
package com.evvinix.common.lib.bean;

import java.util.ArrayList;
import java.util.List;

public class MainBean {
    public int itemType;
    public String title;

    /**
     * Each list starts empty, never null, and has no setter; callers fill it through its getter,
     * which returns this same live list rather than a copy.
     */
    public List<BannerBean> bannerBeans = new ArrayList<>();
    public List<IconsBean> iconsBeans = new ArrayList<>();
    public List<FaceBean> faceBeans = new ArrayList<>();
    public List<WallPaperBean> wallPaperBeans = new ArrayList<>();

    public List<BannerBean> getBannerBeans() {
        return bannerBeans;
    }

    public List<FaceBean> getFaceBeans() {
        return faceBeans;
    }

    public List<IconsBean> getIconsBeans() {
        return iconsBeans;
    }

    public int getItemType() {
        return itemType;
    }

    public String getTitle() {
        return title;
    }

    public List<WallPaperBean> getWallPaperBeans() {
        return wallPaperBeans;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
