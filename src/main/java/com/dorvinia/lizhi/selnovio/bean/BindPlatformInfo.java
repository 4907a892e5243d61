/*
 * Carries a third-party platform account's binding data between screens as a Parcelable and
 * converts it to the LKitPassport bind-platform protobuf message. It holds three ints, one long
 * and five strings, all readable and writable through plain getters and setters. writeToParcel and
 * the Parcel constructor must handle the fields in the same order and types, and CREATOR is what
 * Android uses to rebuild an instance, for example from getParcelableExtra.
 */
package com.dorvinia.lizhi.selnovio.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.lizhifm.lkit.protocol.LKitPassport;

public class BindPlatformInfo implements Parcelable {
    public int platform;
    public int gender;
    public int expiresTime;
    public long bindTime;
    public String openId;
    public String token;
    public String nickname;
    public String portrait;
    public String unionId;


    /**
     * Each string is set only when non-null because protobuf builder setters throw on null; a null
     * string leaves that field unset, while the int and long fields are always copied, zero
     * included.
     */
    public LKitPassport.StructLKitBindPlatform toProto() {
        LKitPassport.StructLKitBindPlatform.Builder builder = LKitPassport.StructLKitBindPlatform.newBuilder();
        builder.setPlatform(getPlatform());
        if (openId != null)  builder.setOpenId(openId);
        if (token != null)   builder.setToken(token);
        if (nickname != null)  builder.setNickname(nickname);
        if (portrait != null)    builder.setPortrait(portrait);
        builder.setGender(gender).setExpiresTime(expiresTime).setBindTime(bindTime);
        if (unionId != null)      builder.setUnionId(unionId);
        return builder.build();
    }


    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written to the parcel.
        return 0;
    }

    public int getPlatform() {
        return platform;
    }

    public int getGender() {
        return gender;
    }

    public int getExpiresTime() {
        return expiresTime;
    }

    public long getBindTime() {
        return bindTime;
    }

    public String getOpenId() {
        return openId;
    }

    public String getToken() {
        return token;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPortrait() {
        return portrait;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setExpiresTime(int expiresTime) {
        this.expiresTime = expiresTime;
    }

    public void setBindTime(long bindTime) {
        this.bindTime = bindTime;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    @Override
    public String toString() {
        return "BindPlatformInfo{" +
                "platform=" + platform +
                ", gender=" + gender +
                ", expiresTime=" + expiresTime +
                ", bindTime=" + bindTime +
                ", openId='" + openId + '\'' +
                ", token='" + token + '\'' +
                ", nickname='" + nickname + '\'' +
                ", portrait='" + portrait + '\'' +
                ", unionId='" + unionId + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is platform, gender, expiresTime, bindTime, then the five strings; the
        // Parcel constructor reads them back in exactly this order, so both must change together.
        dest.writeInt(this.platform);
        dest.writeInt(this.gender);
        dest.writeInt(this.expiresTime);
        dest.writeLong(this.bindTime);
        // writeString accepts null and readString returns it as null, so unset strings survive the
        // round trip.
        dest.writeString(this.openId);
        dest.writeString(this.token);
        dest.writeString(this.nickname);
        dest.writeString(this.portrait);
        dest.writeString(this.unionId);
    }

    /**
     * Leaves the numeric fields at 0 and the strings null until setters fill them.
     */
    public BindPlatformInfo() {
    }

    public BindPlatformInfo(Parcel in) {
        this.platform = in.readInt();
        this.gender = in.readInt();
        this.expiresTime = in.readInt();
        this.bindTime = in.readLong();
        this.openId = in.readString();
        this.token = in.readString();
        this.nickname = in.readString();
        this.portrait = in.readString();
        this.unionId = in.readString();
    }

    /**
     * Android finds this through a static field that must be named CREATOR exactly.
     */
    public static final Parcelable.Creator<BindPlatformInfo> CREATOR = new Parcelable.Creator<BindPlatformInfo>() {
        @Override
        public BindPlatformInfo createFromParcel(Parcel source) {
            return new BindPlatformInfo(source);
        }

        @Override
        public BindPlatformInfo[] newArray(int size) {
            // Returns an array of nulls sized for unparceling arrays of this type.
            return new BindPlatformInfo[size];
        }
    };
}
