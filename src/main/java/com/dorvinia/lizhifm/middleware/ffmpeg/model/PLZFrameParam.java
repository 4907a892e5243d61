/*
 * Holds one frame's size, sequence index and timestamp together with either a byte payload or an
 * extra string, and moves it across Android Parcels. The data constructor leaves extra null, and
 * the string constructor leaves data null. writeToParcel and the Parcel constructor must keep the
 * same field order (index, width, height, timestamp, data, extra), or every later field is read
 * from the wrong place.
 */
package com.dorvinia.lizhifm.middleware.ffmpeg.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PLZFrameParam implements Parcelable {
    public static final Parcelable.Creator<PLZFrameParam> CREATOR = new Parcelable.Creator<PLZFrameParam>() {
        @Override
        public PLZFrameParam createFromParcel(Parcel source) {
            return new PLZFrameParam(source);
        }

        @Override
        public PLZFrameParam[] newArray(int size) {
            return new PLZFrameParam[size];
        }
    };
    public static final int FRAME_KIND_1 = 1;
    public static final int FRAME_KIND_2 = 2;
    public static final int FRAME_KIND_3 = 3;
    public static final int FRAME_KIND_4 = 4;
    public static final int FRAME_KIND_5 = 5;
    public static final int FRAME_KIND_6 = 6;
    public static final int FRAME_KIND_7 = 7;

    public long timestamp;
    public int index;
    public int width;
    public int height;
    public byte[] data;

    /**
     * Set only by the string constructor or by unparceling; this class has no getter or setter for
     * it.
     */
    public String extra;

    public PLZFrameParam() {

    }

    public PLZFrameParam(int width, int height, int index, long timestamp, byte[] data) {
        this.index = index;
        this.width = width;
        this.height = height;
        this.timestamp = timestamp;
        this.data = data;
    }

    public PLZFrameParam(int width, int height, int index, long timestamp, String extra) {
        this.index = index;
        this.width = width;
        this.height = height;
        this.timestamp = timestamp;
        this.extra = extra;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so adding a field means
     * changing both methods at the same position.
     */
    public PLZFrameParam(Parcel in) {
        this.index = in.readInt();
        this.width = in.readInt();
        this.height = in.readInt();
        this.timestamp = in.readLong();
        // A null array written by writeByteArray comes back as null here, so string-only frames
        // still have null data after a round trip.
        this.data = in.createByteArray();
        this.extra = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public byte[] getData() {
        return data;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getHeight() {
        return height;
    }

    public int getIndex() {
        return index;
    }

    public int getWidth() {
        return width;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.index);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeLong(this.timestamp);
        dest.writeByteArray(this.data);
        dest.writeString(this.extra);
    }
}
