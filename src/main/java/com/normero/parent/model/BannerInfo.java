/*
 * One banner entry: title, content, image URL, publisher, id and time.
 */
package com.normero.parent.model;

public class BannerInfo {

    public String time;
    public String id;
    public String content;
    public String img_url;
    public String title;
    public String publisher;
}
