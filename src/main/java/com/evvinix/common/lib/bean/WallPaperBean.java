/*
 * Carries one wallpaper entry, or an ad slot made by build, and can be passed as a Parcelable or
 * saved as Serializable. writeToParcel and the Parcel constructor, reached through CREATOR, move
 * nine fields in one shared order; the ad object and costType are not among them.
 */
package com.evvinix.common.lib.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.bytedance.sdk.openadsdk.TTFeedAd;

import java.io.Serializable;

public class WallPaperBean implements Parcelable, Serializable {
    public int adModel;
    /**
     * Is null after the no-argument constructor and after unparcelling; only build or setAd sets
     * it.
     */
    public TTFeedAd ad;
    public String category;
    public int collect;
    public int costType;
    public int download;
    public String id;
    public String thumbnail;
    public String title;
    public int type;
    public String url;

    public WallPaperBean() {
    }

    /**
     * Rebuilds an entry from the parcel in the order url, title, category, type, id, thumbnail,
     * adModel, collect, download; ad comes back null and costType comes back 0 because neither is
     * written.
     */
    public WallPaperBean(Parcel in) {
        url = in.readString();
        title = in.readString();
        category = in.readString();
        type = in.readInt();
        id = in.readString();
        thumbnail = in.readString();
        adModel = in.readInt();
        collect = in.readInt();
        download = in.readInt();
    }

    public static final Parcelable.Creator<WallPaperBean> CREATOR = new Parcelable.Creator<WallPaperBean>() {
        @Override
        public WallPaperBean createFromParcel(Parcel in) {
            return new WallPaperBean(in);
        }

        @Override
        public WallPaperBean[] newArray(int size) {
            return new WallPaperBean[size];
        }
    };

    /**
     * Creates an entry that holds only an ad and its adModel; every content field stays null or 0,
     * so a copy made by parcelling keeps only adModel and loses the ad.
     */
    public static WallPaperBean build(TTFeedAd ad, int adModel) {
        WallPaperBean wallPaperBean = new WallPaperBean();
        wallPaperBean.setAd(ad);
        wallPaperBean.setAdModel(adModel);
        return wallPaperBean;
    }

    public TTFeedAd getAd() {
        return ad;
    }

    public int getAdModel() {
        return adModel;
    }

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

    public String getId() {
        return id;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setAd(TTFeedAd ad) {
        this.ad = ad;
    }

    public void setAdModel(int adModel) {
        this.adModel = adModel;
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

    public void setId(String id) {
        this.id = id;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no parcelled field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any change to this order or to the field list must be mirrored in the Parcel
        // constructor, since Parcel values carry no names and are read back by position.
        dest.writeString(url);
        dest.writeString(title);
        dest.writeString(category);
        dest.writeInt(type);
        dest.writeString(id);
        dest.writeString(thumbnail);
        dest.writeInt(adModel);
        dest.writeInt(collect);
        dest.writeInt(download);
    }
}
