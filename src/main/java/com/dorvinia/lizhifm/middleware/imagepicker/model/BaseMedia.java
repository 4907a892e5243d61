/*
 * Describes one picked image by its thumbnail and original paths, file size, format, dimensions,
 * scale and album bucket, and carries it between Android components as a Parcelable.
 * getEffectivePath chooses which path callers should load. isInExternalStorage tests that choice
 * against the external storage root, which is read once when the class loads.
 */
package com.dorvinia.lizhifm.middleware.imagepicker.model;

import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class BaseMedia implements Parcelable, Cloneable {

    /**
     * Evaluated once at class load and shared by all instances, so later changes to the storage
     * location are not seen.
     */
    public static String storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();// 外置内存卡的路径

    public String thumbPath;
    public String originPath;
    public long size;
    public String format;
    public int width;
    public int height;
    public float scale;
    public boolean isOrigin;
    public boolean isDelete;
    public int bucketId;
    public String bucketName;

    public BaseMedia() {
    }

    @Override
    public BaseMedia clone() {
        // Object.clone copies every field value; all fields are primitives or Strings, so the copy
        // shares no mutable state. The catch branch is not reached, since the class implements
        // Cloneable.
        try {
            return (BaseMedia) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * With isOrigin set, originPath is returned even if it is null. Otherwise the thumbnail wins
     * unless it is null or empty: thumbPath "" with originPath "/a.jpg" gives "/a.jpg".
     */
    public String getEffectivePath() {
        if (isOrigin) {
            return originPath;
        } else {
            return TextUtils.isEmpty(thumbPath) ? originPath : thumbPath;
        }
    }


    public boolean isInExternalStorage() {
        // Uses contains, so the root matching anywhere in the path counts; a null effective path
        // yields false.
        return getEffectivePath() != null && getEffectivePath().contains(storageRoot);
    }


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
        dest.writeString(this.thumbPath);
        dest.writeString(this.originPath);
        dest.writeLong(this.size);
        dest.writeString(this.format);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        // Booleans travel as a single byte, 1 or 0, and read back as true for any nonzero byte.
        dest.writeByte(this.isOrigin ? (byte) 1 : (byte) 0);
        dest.writeFloat(this.scale);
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
        this.isOrigin = in.readByte() != 0;
        this.scale = in.readFloat();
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
