/*
 * Describes one picked image or video by its thumbnail and original paths, size, format,
 * dimensions and album bucket. It can travel between components as a Parcelable or be copied with
 * clone. getDisplayPath picks which path to show from the isOrigin flag, and isInExternalStorage
 * tests that path against the external storage root, which is captured once when the class loads.
 */
package com.dorvinia.lizhifm.authenticationsdk.beans;

import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 图片与视频bean
 */
public class BaseMedia implements Parcelable, Cloneable {

    public String thumbPath; //缩略图路径
    public String originPath;//原图路径
    public long size;        //原图或缩略图文件大小
    public String format;    //图片或视频的格式，例如 jpg png mp4
    public int width;        //原图或视频的宽
    public int height;       //原图或视频的高
    public boolean isOrigin; //是否选用原图
    public float ratio;
    public boolean isDelete;
    public int bucketId;
    public String bucketName;

    public BaseMedia() {
    }

    @Override
    public BaseMedia clone() {
        // super.clone copies every field, and all of them are primitives or immutable strings, so
        // the copy shares no mutable state with the original. Null is returned only if clone
        // throws.
        BaseMedia media = null;
        try {
            media = (BaseMedia) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return media;
    }

    /**
     * 获取展示用的图片路径
     */
    public String getDisplayPath() {
        // When isOrigin is false, an empty or null thumbPath falls back to originPath; for
        // example, thumbPath "" with originPath "/a.jpg" yields "/a.jpg".
        if (isOrigin) {
            return originPath;
        } else {
            return TextUtils.isEmpty(thumbPath) ? originPath : thumbPath;
        }
    }

    /**
     * 判断在外部存储空间上
     */
    public boolean isInExternalStorage() {
        // A substring test, so a match anywhere in the path counts; a null display path gives
        // false.
        return (getDisplayPath() != null && getDisplayPath().contains(externalRootPath));
    }

    /**
     * 外部存储空间路径
     */
    public static String externalRootPath = Environment.getExternalStorageDirectory().getAbsolutePath();

    @Override
    public String toString() {
        return "BaseMedia{" +
                "thumbPath='" + thumbPath + '\'' +
                ", originPath='" + originPath + '\'' +
                ", size=" + size +
                ", format='" + format + '\'' +
                ", width=" + width +
                ", height=" + height +
                ", isOrigin=" + isOrigin +
                ", isDelete=" + isDelete +
                ", bucketId=" + bucketId +
                ", bucketName=" + bucketName +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor field by field,
        // because a Parcel carries no field names. Each boolean goes out as one byte.
        dest.writeString(this.thumbPath);
        dest.writeString(this.originPath);
        dest.writeLong(this.size);
        dest.writeString(this.format);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeByte(this.isOrigin ? (byte) 1 : (byte) 0);
        dest.writeFloat(ratio);
        dest.writeByte(this.isDelete ? (byte) 1 : (byte) 0);
        dest.writeInt(this.bucketId);
        dest.writeString(this.bucketName);
    }

    public BaseMedia(Parcel in) {
        this.thumbPath = in.readString();
        this.originPath = in.readString();
        this.size = in.readLong();
        this.format = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        // Any nonzero byte reads back as true.
        this.isOrigin = in.readByte() != 0;
        this.ratio = in.readFloat();
        this.isDelete = in.readByte() != 0;
        this.bucketId = in.readInt();
        this.bucketName = in.readString();
    }

    public static final Creator<BaseMedia> CREATOR = new Creator<BaseMedia>() {
        @Override
        public BaseMedia createFromParcel(Parcel source) {
            return new BaseMedia(source);
        }

        @Override
        public BaseMedia[] newArray(int size) {
            return new BaseMedia[size];
        }
    };
}
