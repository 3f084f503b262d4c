/*
 * One day's schedule: two morning courses, two afternoon courses, the weekday and a time string.
 */
package com.normero.parent.model;

public class CourseSchedulInfo {
    public String amCourse1;
    public String amCourse2;
    public String pmCourse1;
    public String pmCourse2;
    public String week;
    public String time;
}
