/*
 * One message in a parent-teacher thread, with Gson mapping server keys onto readable field names,
 * plus local flags that track send state.
 */
package com.normero.parent.model;

import com.google.gson.annotations.SerializedName;

public class MessageInfo {
    /**
     * 是家长留言时publish=0,老师发给家长的publish=1.
     */
    @SerializedName("publish")
    public String userType;
    /**
     * 发送留言的时间
     */
    @SerializedName("time")
    public String leaveTime;
    /**
     * 留言内容
     */
    @SerializedName("content")
    public String leaveContent;
    @SerializedName("sound")
    public String voiceUrl;
    @SerializedName("soundlength")
    public String voiceTime;
    /**
     * 用户头像URL
     */
    @SerializedName("user_img_url")
    public String IconUrl;

    /*
     * 以下是根据应用内的数据添加的属性
     */

    /**
     * 留言是否发送成功
     */
    public boolean isCommited = true;
    /**
     * 留言是否发送失败
     */
    public boolean isFaild = false;
    /**
     * 留言是否存在语音文件
     */
    public boolean havePath = false;
    /**
     * 用户姓名
     */
    public String name;

    /**
     * Two messages are equal when both time and publish match; this object's leaveTime and
     * userType are dereferenced, so both must be non-null.
     */
    @Override
    public boolean equals(Object o) {
        /*
         * 对象中有publish字段和time字段,用来区分对象的唯一性.
         */
        return leaveTime.equals(((MessageInfo) o).leaveTime)
                && userType.equals(((MessageInfo) o).userType);
    }

    @Override
    public int hashCode() {
        // Adds the two string hashes, so messages equal under equals always share a hash; int
        // overflow just wraps around.
        return (leaveTime.hashCode() + userType
                .hashCode());
    }
}
