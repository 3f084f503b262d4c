/*
 * One banner entry holding an image URL, a title and a merchant id. The empty constructor leaves
 * all three null, and the three-argument one sets them directly.
 */
package com.normero.parent.model;

import com.google.gson.annotations.SerializedName;

/**
 * 校友头块中的Banner
 */

public class MateBannerObj {

    @SerializedName("img_url")
    public String imgUrl;
    public String title;
    public String merchantId;

    public MateBannerObj() {

    }

    public MateBannerObj(String imgUrl, String title, String merchantId) {
        super();
        this.imgUrl = imgUrl;
        this.title = title;
        this.merchantId = merchantId;
    }

}
