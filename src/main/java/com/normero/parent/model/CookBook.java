/*
 * One day's menu: date, weekday and the day's food items, with code and msg inherited from
 * BaseModel.
 */
package com.normero.parent.model;

import java.util.List;

public class CookBook extends BaseModel {

    public String datetime; // 日期;

    public String dayofweek; // 对应周
    public List<FoodMenu> foodMenu; // 每天的菜单

}
