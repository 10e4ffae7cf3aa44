/*
 * Holds one banner entry as plain mutable data: public fields, each with a getter and setter that
 * read or write it directly, with no checks or copying. Nothing here keeps ad matching adId or
 * face matching faceId, so callers must set both sides when they need them to agree.
 */
package com.evvinix.common.lib.bean;

public class BannerBean{
    /**
     * Object fields stay null and int fields stay 0 until set, so a reader cannot tell an id of 0
     * from one that was never set.
     */
    public BannerAdBean ad;
    public int adId;
    public String contentUrl;
    public int drawableId;
    public FaceBean face;
    public int faceId;
    public String id;
    public String imgUrl;
    public int tabIndex;
    public String title;
    /**
     * type is a bare int, and no range of values is checked or enforced here.
     */
    public int type;

    public BannerAdBean getAd() {
        return ad;
    }

    public int getAdId() {
        return adId;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public FaceBean getFace() {
        return face;
    }

    public int getFaceId() {
        return faceId;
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

    public void setAdId(int adId) {
        this.adId = adId;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }

    public void setFace(FaceBean face) {
        this.face = face;
    }

    public void setFaceId(int faceId) {
        this.faceId = faceId;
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
