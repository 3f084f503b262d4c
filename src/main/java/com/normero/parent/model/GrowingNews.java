/*
 * A growth news post with teacher, text, time, device, audio, video, pictures, likes, counts and a
 * read flag. It is filled by Gson from JSON and passed between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor handle the same thirteen values in the same order, so a
 * field added to one must be added at the same position in the other. Equality depends on the post
 * time only.
 */
package com.normero.parent.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GrowingNews implements Parcelable {
    public String id;
    @SerializedName("publisher_header_url")
    public String teacherHeadIcon;
    @SerializedName("publisher")
    public String teacherName;

    @SerializedName("content")
    public String comment;

    public String time;

    @SerializedName("device_type")
    public String device = "";


    @SerializedName("sound")
    public Audio audio;

    public Video video;
    /**
     * Starts as an empty list so that the Parcel constructor can append into it with readList.
     */
    public List<String> pictureList = new ArrayList<String>();


    public PraiseObj favorite;
    public String commentCount = "0";
    public String readCount = "0";


    @SerializedName("isread")
    public boolean isRead = false;


    /**
     * Gson uses this no-argument constructor, so the field defaults survive for keys missing from
     * the JSON; for example, a post with no readCount key keeps "0".
     */
    public GrowingNews() {

    }

    protected GrowingNews(Parcel in) {
        id = in.readString();
        teacherHeadIcon = in.readString();
        teacherName = in.readString();
        comment = in.readString();
        time = in.readString();
        device = in.readString();
        audio = in.readParcelable(Audio.class.getClassLoader());
        video = in.readParcelable(Video.class.getClassLoader());
        // readList appends into the list made by the field initializer, which has already run
        // before this constructor body.
        in.readList(pictureList, String.class.getClassLoader());
        favorite = in.readParcelable(PraiseObj.class.getClassLoader());
        commentCount = in.readString();
        readCount = in.readString();
        // isRead travels as one byte, 1 for true and 0 for false, matching writeByte below.
        isRead = in.readByte() != 0;
    }


    /**
     * Replaces pictureList with the given list and leaves id, video and favorite null, while
     * device and the counts keep their defaults.
     */
    public GrowingNews(String teacherHeadIcon, String teacherName,
                       String comment, String time, Audio audio, List<String> pictureList) {
        this.teacherHeadIcon = teacherHeadIcon;
        this.teacherName = teacherName;
        this.comment = comment;
        this.time = time;
        this.audio = audio;
        this.pictureList = pictureList;
    }

    public static final Creator<GrowingNews> CREATOR = new Creator<GrowingNews>() {
        @Override
        public GrowingNews createFromParcel(Parcel in) {
            return new GrowingNews(in);
        }

        @Override
        public GrowingNews[] newArray(int size) {
            return new GrowingNews[size];
        }
    };

    /**
     * Compared by time only: two posts with the same time string are equal and hash alike,
     * whatever their content.
     */
    @Override
    public boolean equals(Object o) {
        GrowingNews news = (GrowingNews) o;

        return time.equals(news.time);
    }

    @Override
    public int hashCode() {
        return time.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(teacherHeadIcon);
        dest.writeString(teacherName);
        dest.writeString(comment);
        dest.writeString(time);
        dest.writeString(device);
        dest.writeParcelable(audio, flags);
        dest.writeParcelable(video, flags);
        dest.writeList(pictureList);
        dest.writeParcelable(favorite, flags);
        dest.writeString(commentCount);
        dest.writeString(readCount);
        dest.writeByte((byte) (isRead ? 1 : 0));
    }

}
