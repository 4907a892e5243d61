/*
 * Bundles a SimpleUser with radio id, waveband, an official flag and two extra property objects,
 * built from a protobuf userPlus message. Parceling carries only radioId, waveband and isOfficial,
 * so an unparceled instance has a fresh empty SimpleUser and default property objects.
 */
package com.alletec.redmarch.base.models.bean.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import app.live.user.UserIdentities;
import app.live.user.UserExtraProperty;

/**
 * 用户信息实体
 */
public class UserPlus
        implements Parcelable {
    /**
     * {@link SimpleUser}
     */
    public SimpleUser user = new SimpleUser();

    public long radioId;

    public String waveband;

    public boolean isOfficial;

    public UserExtraProperty exProperty = new UserExtraProperty();

    public UserIdentities detailProperty = new UserIdentities();

    public static final Creator<UserPlus> CREATOR = new Creator<UserPlus>() {
        @Override
        public UserPlus createFromParcel(Parcel in) {
            return new UserPlus(in);
        }

        @Override
        public UserPlus[] newArray(int size) {
            return new UserPlus[size];
        }
    };

    public UserPlus() {
    }

    public UserPlus(Parcel in) {
        radioId = in.readLong();
        waveband = in.readString();
        isOfficial = in.readInt() == 1;
    }

    public static UserPlus fromProto(LZModelsPtlbuf.userPlus proto) {

        UserPlus userPlus = new UserPlus();

        // user, radioId and waveband are read without presence checks, while isOfficial and the
        // two property objects are set only when present, otherwise keeping false and the field
        // defaults.
        userPlus.user = new SimpleUser(proto.getUser());

        userPlus.radioId = proto.getRadioId();

        userPlus.waveband = proto.getWaveband();

        if (proto.hasIsOfficial())

            userPlus.isOfficial = proto.getIsOfficial();
        if (proto.hasExProperty()) {

            userPlus.exProperty = UserExtraProperty.fromProto(proto.getExProperty());
        }

        if (proto.hasDetailProperty()) {

            userPlus.detailProperty = UserIdentities.fromProto(proto.getDetailProperty());
        }
        return userPlus;
    }

    /**
     * Returns "" only when user, portrait or the original entry is null; a null file path inside
     * the entry is returned as null.
     */
    public String getOriginalFile() {
        if (user != null && user.portrait != null && user.portrait.original != null) {
            return user.portrait.original.file;
        } else {
            return "";
        }
    }

    /**
     * Same rule as getOriginalFile, applied to the thumbnail entry.
     */
    public String getThumbFile() {
        if (user != null && user.portrait != null && user.portrait.thumb != null) {

            return user.portrait.thumb.file;
        } else {

            return "";
        }
    }

    @Override
    public String toString() {

        return "UserPlus{" +
                "user=" + user.toString() +
                ", radioId=" + radioId +
                ", waveband='" + waveband + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(radioId);
        parcel.writeString(waveband);
        // The flag is stored as 1 or 0 because the Parcel constructor reads it back with readInt()
        // == 1, and the write order must match its read order.
        parcel.writeInt(isOfficial ? 1 : 0);
    }
}
