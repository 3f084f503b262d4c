/*
 * Holds one growth-record video as the path of its file and the path of its first-frame picture,
 * and passes it through a parcel. The parcel constructor reads videoUrl and then firstFramePic,
 * the order writeToParcel writes them, so the two stay matched.
 */
package com.normero.parent.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 成长记录的视频: server paths of the video file and of its first frame's picture.
 */
public class Video implements Parcelable {
    public String videoUrl;
    public String firstFramePic;

    public Video() {
    }

    protected Video(Parcel in) {
        videoUrl = in.readString();
        firstFramePic = in.readString();
    }

    public static final Creator<Video> CREATOR = new Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel in) {
            return new Video(in);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(videoUrl);
        dest.writeString(firstFramePic);
    }
}
