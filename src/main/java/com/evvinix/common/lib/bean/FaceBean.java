/*
 * Carries one face item and can be passed between Android components as a Parcelable or saved as
 * Serializable. writeToParcel writes all eight fields in a fixed order, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same order, so the two lists must
 * change together.
 */
package com.evvinix.common.lib.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class FaceBean implements Parcelable, Serializable {
    public String faceId;
    public int firstShow;
    public String id;
    public String imgUrl;
    public int showInPhoto;
    public String smallImgUrl;

    public String title;
    public int type;

    public FaceBean() {
    }

    /**
     * Reads the strings and then the ints in the exact sequence writeToParcel wrote them; swapping
     * two string reads would silently put one value into the other field.
     */
    public FaceBean(Parcel in) {
        id = in.readString();
        faceId = in.readString();
        title = in.readString();
        imgUrl = in.readString();
        smallImgUrl = in.readString();
        showInPhoto = in.readInt();
        type = in.readInt();
        firstShow = in.readInt();

    }

    /**
     * CREATOR is the static field the Parcelable mechanism looks up to rebuild instances; newArray
     * only allocates an array of nulls.
     */
    public static final Parcelable.Creator<FaceBean> CREATOR = new Parcelable.Creator<FaceBean>() {
        @Override
        public FaceBean createFromParcel(Parcel in) {
            return new FaceBean(in);
        }

        @Override
        public FaceBean[] newArray(int size) {
            return new FaceBean[size];
        }
    };

    public String getFaceId() {
        return faceId;
    }

    public int getFirstShow() {
        return firstShow;
    }

    public String getId() {
        return id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getShowInPhoto() {
        return showInPhoto;
    }

    public String getSmallImgUrl() {
        return smallImgUrl;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public void setFaceId(String faceId) {
        this.faceId = faceId;
    }

    public void setFirstShow(int firstShow) {
        this.firstShow = firstShow;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setShowInPhoto(int showInPhoto) {
        this.showInPhoto = showInPhoto;
    }

    public void setSmallImgUrl(String smallImgUrl) {
        this.smallImgUrl = smallImgUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is id, faceId, title, imgUrl, smallImgUrl, then showInPhoto, type, firstShow;
        // a null string is written as null and read back as null.
        dest.writeString(id);
        dest.writeString(faceId);
        dest.writeString(title);
        dest.writeString(imgUrl);
        dest.writeString(smallImgUrl);
        dest.writeInt(showInPhoto);
        dest.writeInt(type);
        dest.writeInt(firstShow);
    }
}
