/*
 * A named time slot with start and end strings and a resource id. The constructor sets only those
 * four fields, leaving color zero and startTime and endTime null.
 */
package com.normero.parent.model;

import java.util.Date;

/**
 * 时间段实体类
 */
public class TimeObj {

    /**
     * 课程名
     */
    public String name;
    /**
     * 开始时间
     */
    public String start;
    /**
     * 结束时间
     */
    public String end;
    /**
     * 背景色
     */
    public int resId;
    public int color;
    public Date startTime;
    public Date endTime;

    public TimeObj(String name, String start, String end, int resId) {
        super();
        this.name = name;
        this.start = start;
        this.end = end;
        this.resId = resId;
    }


}
