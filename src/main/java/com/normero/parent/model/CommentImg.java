/*
 * One image attached to a comment: its URL plus a type string, both set by the two-argument
 * constructor.
 */
package com.normero.parent.model;

public class CommentImg {
    public String imgUrl;
    public String imgType;

    public CommentImg() {

    }

    public CommentImg(String imgUrl, String imgType) {
        this.imgUrl = imgUrl;
        this.imgType = imgType;
    }
}
