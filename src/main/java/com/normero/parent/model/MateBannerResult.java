/*
 * Response wrapper pairing a string success flag with a BannerList payload.
 */
package com.normero.parent.model;

public class MateBannerResult {

    public String success;
    public BannerList message;

}
