/*
 * Holds one template entry as plain mutable data, with a getter and setter for each public field
 * and no validation. Unlike FaceBean and WallPaperBean it is neither Parcelable nor Serializable,
 * so it cannot be put into a Bundle or Intent as it stands.
 */
package com.evvinix.common.lib.bean;

public class TemplateBean {
    public String category;
    public int collect;
    public String effectThumbnail;
    public String effectUrl;
    /**
     * faceId is a String here, matching FaceBean.faceId, whereas BannerBean keeps its faceId as an
     * int.
     */
    public String faceId;
    public String id;
    public String title;
    public String url;
    /**
     * The int fields start at 0 and the strings at null; setDwlProgress accepts any int, so no
     * range such as 0 to 100 is kept by this class.
     */
    public int download;
    public int costType;
    public int dwlProgress;
    public int drawableId;
    /**
     * localPath and drawableId are separate from url and effectUrl, and nothing here keeps them
     * consistent with each other.
     */
    public String localPath;



    public String getCategory() {
        return category;
    }

    public int getCollect() {
        return collect;
    }

    public int getCostType() {
        return costType;
    }

    public int getDownload() {
        return download;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public int getDwlProgress() {
        return dwlProgress;
    }

    public String getEffectThumbnail() {
        return effectThumbnail;
    }

    public String getEffectUrl() {
        return effectUrl;
    }

    public String getFaceId() {
        return faceId;
    }

    public String getId() {
        return id;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCollect(int collect) {
        this.collect = collect;
    }

    public void setCostType(int costType) {
        this.costType = costType;
    }

    public void setDownload(int download) {
        this.download = download;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }

    public void setDwlProgress(int dwlProgress) {
        this.dwlProgress = dwlProgress;
    }

    public void setEffectThumbnail(String effectThumbnail) {
        this.effectThumbnail = effectThumbnail;
    }

    public void setEffectUrl(String effectUrl) {
        this.effectUrl = effectUrl;
    }

    public void setFaceId(String faceId) {
        this.faceId = faceId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
