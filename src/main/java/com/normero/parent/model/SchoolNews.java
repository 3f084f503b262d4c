/*
 * Plain holder of one news item: id, title, short and full text, picture URL, time and the teacher
 * field.
 */
package com.normero.parent.model;

/**
 * 学校新闻实体类
 */
public class SchoolNews {

    public String newsId;
    public String title;
    public String shortContent;
    public String detailContent;
    public String picUrl;
    public String time;
    public String teacher;


}
