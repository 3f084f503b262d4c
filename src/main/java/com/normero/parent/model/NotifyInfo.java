/*
 * A notification item that Gson fills from JSON and that is passed between Android components as a
 * Parcelable. writeToParcel flattens it, and the Parcel constructor, reached through CREATOR,
 * rebuilds it. equals and hashCode rest on id alone.
 */
package com.normero.parent.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class NotifyInfo implements Parcelable {

    /**
     * Static factory the Android runtime looks up by the name CREATOR to rebuild single instances
     * and arrays from a Parcel.
     */
    public static final Creator<NotifyInfo> CREATOR = new Parcelable.Creator<NotifyInfo>() {

        @Override
        public NotifyInfo createFromParcel(Parcel source) {

            return new NotifyInfo(source);
        }

        @Override
        public NotifyInfo[] newArray(int size) {

            return new NotifyInfo[size];
        }

    };

    public String id;
    public String title;
    public String time;
    /**
     * 推送的动态标签名字
     */
    public String keys;
    /**
     * 图文消息类型中用来展示的text内容
     */
    public String content;

    public String img_url;
    /**
     * 动态的发布者
     */
    public String publisher;
    /**
     * 校内超市链接的活动ID
     */
    public String linker;
    /**
     * 是否是已读消息
     */
    @SerializedName("isread")
    public boolean isRead = true;
    /**
     * 拨打电话号码
     */
    public String link_phone;
    /**
     * 校内超市消息类型中展示图片的集合
     */
    public String activity_img_url;
    /**
     * 校内超市消息类型中展示的活动文字介绍
     */
    public String acticity_intro;
    /**
     * 校内超市消息类型中展示的活动名称
     */
    public String activity_name;

    public NotifyInfo() {
        super();
    }

    /**
     * Parcelable实现
     *
     * @param in
     */
    protected NotifyInfo(Parcel in) {
        // Reads fields in exactly the order writeToParcel writes them; Parcel data carries no
        // names, so reordering either side shifts every later value into the wrong field.
        this.id = in.readString();
        this.title = in.readString();
        this.time = in.readString();
        this.keys = in.readString();
        this.content = in.readString();
        this.publisher = in.readString();
        this.link_phone = in.readString();
        this.linker = in.readString();
        this.img_url = in.readString();
        this.acticity_intro = in.readString();
        this.activity_name = in.readString();
        this.activity_img_url = in.readString();
        // The boolean travels as one byte, and any nonzero value reads back as true.
        this.isRead = in.readByte() != 0;

    }

    @Override
    public boolean equals(Object o) {
        // Notifications with the same id are equal whatever their other fields hold, so a HashSet
        // keeps one entry per id.
        return id.equals(((NotifyInfo) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public int describeContents() {
        // Zero, because no special objects such as file descriptors go into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.time);
        dest.writeString(this.keys);
        dest.writeString(this.content);
        dest.writeString(this.publisher);
        dest.writeString(this.link_phone);
        dest.writeString(this.linker);
        dest.writeString(this.img_url);
        dest.writeString(this.acticity_intro);
        dest.writeString(this.activity_name);
        dest.writeString(this.activity_img_url);
        dest.writeByte((byte) (this.isRead ? 1 : 0));
    }
}
