/*
 * One menu item of a day: type, weekday, date, picture, title and content; Gson reads the JSON
 * keys title and content into foodTitle and foodContent.
 */
package com.normero.parent.model;

import com.google.gson.annotations.SerializedName;

public class FoodMenu {
    public String type; // 食物类型
    public String dayOfWeek; // 星期几
    public String dateTime; // 日期

    public String picUrl;

    @SerializedName("title")
    public String foodTitle; // 食物标题

    @SerializedName("content")
    public String foodContent; // 食物内容

    public FoodMenu() {

    }

    /**
     * Sets every field except type, which stays null unless parsing fills it.
     */
    public FoodMenu(String dayOfWeek, String dateTime, String picUrl, String foodTitle,
                    String foodContent) {
        this.dayOfWeek = dayOfWeek;
        this.dateTime = dateTime;
        this.picUrl = picUrl;
        this.foodTitle = foodTitle;
        this.foodContent = foodContent;
    }


}
