/*
 * One activity's details: name, content, image URL, start and end times, publisher, contact and a
 * time string.
 */
package com.normero.parent.model;

public class ActionInfo {
    public String start_time;
    public String publisher;
    public String end_time;
    public String link_phone;
    public String acticity_content;
    public String id;
    public String activity_img_url;
    public String activity_name;
    public String linker;
    public String time;
}
