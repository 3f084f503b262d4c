/*
 * One sign-up item: picture, title, time, teacher, short and full content, and its sign-up id.
 */
package com.normero.parent.model;

public class ActionRegister {
    public String picUrl;
    public String title;
    public String time;
    public String teacher;
    public String detailContent;
    public String shortContent;
    public String SignUpId;
}
