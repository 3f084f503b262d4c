/*
 * Holds one voice clip of a growth record and carries it between components as a Parcelable. Gson
 * fills the fields from JSON, with the length read from the key soundlength. The parcel
 * constructor reads the two strings back in the order writeToParcel writes them.
 */
package com.normero.parent.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 成长记录的语音: url is the server path of the sound, soundLength its length in seconds.
 */
public class Audio implements Parcelable {
    public String url;
    @SerializedName("soundlength")
    public String soundLength;

    public Audio() {
    }

    /**
     * Reads url first and then soundLength, matching writeToParcel; swapping the order on either
     * side swaps the two values.
     */
    protected Audio(Parcel in) {
        url = in.readString();
        soundLength = in.readString();
    }

    public static final Creator<Audio> CREATOR = new Creator<Audio>() {
        @Override
        public Audio createFromParcel(Parcel in) {
            return new Audio(in);
        }

        @Override
        public Audio[] newArray(int size) {
            return new Audio[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(soundLength);
    }
}
