/*
 * Holds the metadata of one cache entry (timestamp, version, state and etag) and lets it travel
 * through a Parcel. writeToParcel and the Parcel constructor must use the same field order: long,
 * int, int, String.
 */
package com.dorvinia.lizhifm.sdk.webview.cache.persistence.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CacheInfo implements Parcelable {
    public long timestamp = 0; //缓存信息的时间戳
    public int version = 0;    //缓存信息的版本
    public int state = -1;     //缓存信息的状态
    public String etag = "";   //缓存信息的etag标识

    public CacheInfo() {
    }

    public int getVersion() {
        return version;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getEtag() {
        return etag;
    }

    public int getState() {
        return state;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(timestamp);
        parcel.writeInt(version);
        parcel.writeInt(state);
        parcel.writeString(etag);
    }

    public CacheInfo(Parcel parcel) {
        timestamp = parcel.readLong();
        version = parcel.readInt();
        state = parcel.readInt();
        // readString returns null if a null etag was written, for example after setEtag(null), so
        // etag can be null here despite its "" default.
        etag = parcel.readString();
    }

    /**
     * Used by the Parcelable machinery to rebuild instances. newArray returns an array of i nulls.
     */
    public static final Parcelable.Creator<CacheInfo> CREATOR = new Parcelable.Creator<CacheInfo>() {
        @Override
        public CacheInfo createFromParcel(Parcel parcel) {
            return new CacheInfo(parcel);
        }

        @Override
        public CacheInfo[] newArray(int i) {
            return new CacheInfo[i];
        }
    };
}
