/*
 * An image reference made of a URL and a file-type string, read from the JSON keys url and
 * fileType.
 */
package com.normero.parent.model;

import com.google.gson.annotations.SerializedName;

public class PhotoImg {

    @SerializedName("url")
    public String imgUrl;
    @SerializedName("fileType")
    public String imgType;

    public PhotoImg() {
    }

    public PhotoImg(String imgUrl, String imgType) {
        this.imgUrl = imgUrl;
        this.imgType = imgType;
    }
}
