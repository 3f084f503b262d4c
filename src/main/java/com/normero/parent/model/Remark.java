/*
 * A single comment entry, mapped from lower-case JSON keys onto camelCase fields and identified by
 * id alone.
 */
package com.normero.parent.model;

import com.google.gson.annotations.SerializedName;

/**
 * 点赞和添加评论共用的实体类.成功时返回的是更新的评论列表,
 * 失败时返回的是一个success=false的键值对
 */

public class Remark {

    public String id;

    public String content;
    @SerializedName("recommentid")
    public String recommentId;

    public String time;
    @SerializedName("sendername")
    public String senderName;
    @SerializedName("senderid")
    public String senderId;
    @SerializedName("sendertype")
    public String senderType;
    @SerializedName("headphoto")
    public String headerPic;

    public Remark(){}

    /**
     * Argument order differs from field order: headerPic comes third and senderId last. All
     * arguments are strings, so a swapped position still compiles.
     */
    public Remark(String id, String content, String headerPic, String senderName, String senderType, String recommentId, String time,String senderId) {
        this.id = id;
        this.content = content;
        this.headerPic = headerPic;
        this.senderName = senderName;
        this.senderType = senderType;
        this.recommentId = recommentId;
        this.time = time;
        this.senderId = senderId;
    }

    @Override
    public boolean equals(Object obj) {
        // Equal when ids match, which lets contains or remove on a list find a comment by its id.
        return this.id.equals(((Remark)obj).id);
    }

    @Override
    public int hashCode() {
        return this.id.hashCode();
    }

}
