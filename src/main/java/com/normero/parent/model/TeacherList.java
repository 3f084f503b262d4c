/*
 * One teacher row with icon, name, content text, time, sound and read state. isRead defaults to
 * false here, while NotifyInfo defaults it to true.
 */
package com.normero.parent.model;

import com.google.gson.annotations.SerializedName;

/**
 * 可以点击沟通的老师的实体
 */
public class TeacherList {

    @SerializedName("user_img_url")
    public String teacherIcon;
    @SerializedName("pet_name")
    public String teacherName;
    public String content;
    public String time;
    @SerializedName("user_id")
    public String teacherId;
    @SerializedName("isread")
    public boolean isRead = false;
    public String sound;
}
