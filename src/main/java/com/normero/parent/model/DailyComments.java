/*
 * A teacher's daily comment with publisher, avatar, time, text and images; Gson reads the JSON
 * keys publisher_header_url and img_url into teacherHeadIcon and imgs.
 */
package com.normero.parent.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DailyComments {
    public String publisher;

    @SerializedName("publisher_header_url")
    public String teacherHeadIcon;

    public String time;

    public String content;

    @SerializedName("img_url")
    public List<CommentImg> imgs;


    public DailyComments() {

    }

    /**
     * Takes the avatar before the publisher name, the reverse of the field order.
     */
    public DailyComments(String teacherHeadIcon, String publisher, String time, String content,
                         List<CommentImg> imgs) {
        this.teacherHeadIcon = teacherHeadIcon;
        this.publisher = publisher;
        this.time = time;
        this.content = content;
        this.imgs = imgs;
    }

    /**
     * Equality and hash use only time, so comments with the same time count as one in sets and
     * maps.
     */
    @Override
    public boolean equals(Object o) {
        DailyComments comments = (DailyComments) o;

        return time.equals(comments.time);
    }

    @Override
    public int hashCode() {
        return time.hashCode();
    }

}
