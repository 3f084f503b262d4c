/*
 * A child's task item on the parent side, filled from JSON by Gson and passed between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor, reached through CREATOR,
 * must handle the same fields in the same order. equals and hashCode rest on id alone, so tasks
 * with one id are treated as the same.
 */
package com.normero.parent.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 家长端的孩子代办事项实体
 */

public class ParentChildTask implements Parcelable{

    public static final Creator<ParentChildTask> CREATOR = new Parcelable.Creator<ParentChildTask>() {

        @Override
        public ParentChildTask createFromParcel(Parcel source) {

            return new ParentChildTask(source);
        }

        @Override
        public ParentChildTask[] newArray(int size) {

            return new ParentChildTask[size];
        }

    };

    public String id;
    public String title;
    public String time;

    /**
     * 推送的动态标签名字
     * 服务器返回的键名是keys
     */
    public String keys;

    /**
     * 图文消息类型中用来展示的text内容
     *服务器返回的键名是homework_content
     */
    @SerializedName("homework_content")
    public String homeworkContent;

    /**
     * Starts as an empty list so the Parcel constructor has a list to read into; Gson assigns a
     * new list when the JSON carries an img_url array.
     */
    @SerializedName("img_url")
    public List<String> imgUrl = new ArrayList<>();

    /**
     * 动态的发布者
     */
    public String publisher;

    /**
     * 是否是已读消息
     */
    @SerializedName("isread")
    public boolean isRead = true;


    public ParentChildTask() {
        super();
    }

    /**
     * Parcelable实现
     *
     * @param in
     */
    protected ParentChildTask(Parcel in) {
        // Publisher is read before keys here, unlike NotifyInfo, but this matches writeToParcel
        // below, and that match is what keeps every field aligned.
        this.id = in.readString();
        this.title = in.readString();
        this.time = in.readString();
        this.publisher = in.readString();
        this.keys = in.readString();
        this.homeworkContent = in.readString();
        // Appends into the list created by the field initializer, which runs before this body, so
        // the target list exists even though no JSON was parsed.
        in.readList(imgUrl,String.class.getClassLoader());
        this.isRead = in.readByte() != 0;
    }

    @Override
    public boolean equals(Object o) {
        return id.equals(((ParentChildTask) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.time);
        dest.writeString(this.publisher);
        dest.writeString(this.keys);
        dest.writeString(this.homeworkContent);
        dest.writeList(this.imgUrl);
        dest.writeByte((byte) (this.isRead ? 1 : 0));
    }
}
