/*
 * Carries a speaker's id, type and name between Android components as a Parcelable. writeToParcel
 * and the Parcel constructor must keep the same field order: long, then int, then String. CREATOR
 * is what Android calls to rebuild instances.
 */
package com.dorvinia.lizhifm.audio;

import android.os.Parcel;
import android.os.Parcelable;

public class AudioSpeakerInfo implements Parcelable {
    public long speakerId;
    public int speakerType;
    public String speakerName;

    public AudioSpeakerInfo() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(speakerId);
        dest.writeInt(speakerType);
        dest.writeString(speakerName);
    }

    /**
     * Reads back in exactly the order writeToParcel wrote. Reordering either side would misalign
     * every field after the change.
     */
    public AudioSpeakerInfo(Parcel in) {
        speakerId = in.readLong();
        speakerType = in.readInt();
        speakerName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AudioSpeakerInfo> CREATOR = new Creator<AudioSpeakerInfo>() {
        @Override
        public AudioSpeakerInfo createFromParcel(Parcel in) {
            return new AudioSpeakerInfo(in);
        }

        @Override
        public AudioSpeakerInfo[] newArray(int size) {
            return new AudioSpeakerInfo[size];
        }
    };
}
