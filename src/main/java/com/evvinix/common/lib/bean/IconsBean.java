/*
 * Holds one icon entry as plain mutable data: the same fields as a banner entry minus adId, faceId
 * and drawableId, each read and written directly by its getter and setter.
 */
package com.evvinix.common.lib.bean;

public class IconsBean {
    /**
     * ad and face are held by reference, so changing either object through another holder also
     * changes what this entry returns.
     */
    public BannerAdBean ad;
    public String contentUrl;
    public FaceBean face;
    public String id;
    public String imgUrl;
    public int tabIndex;
    public String title;
    /**
     * type and tabIndex default to 0 when never set.
     */
    public int type;

    public BannerAdBean getAd() {
        return ad;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public FaceBean getFace() {
        return face;
    }

    public String getId() {
        return id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public void setAd(BannerAdBean ad) {
        this.ad = ad;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public void setFace(FaceBean face) {
        this.face = face;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }
}
