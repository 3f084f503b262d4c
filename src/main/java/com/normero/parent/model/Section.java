/*
 * Holds one section's content type and unread count, both as strings, and passes it through a
 * parcel. The test base builds lists of these to fill the SUB_SECTIONS extra.
 */
package com.normero.parent.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 家长端的一个板块及其未读数量; contentType: 1 notices, 2 tasks, 3 activities, 4 growth records,
 * 5 teacher messages, 6 comments.
 */
public class Section implements Parcelable {
    public String contentType;
    public String count;

    public Section() {
    }

    /**
     * Reads contentType first and then count, the order writeToParcel writes them; changing either
     * side alone swaps the values.
     */
    protected Section(Parcel in) {
        contentType = in.readString();
        count = in.readString();
    }

    public static final Creator<Section> CREATOR = new Creator<Section>() {
        @Override
        public Section createFromParcel(Parcel in) {
            return new Section(in);
        }

        @Override
        public Section[] newArray(int size) {
            return new Section[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(contentType);
        dest.writeString(count);
    }
}
