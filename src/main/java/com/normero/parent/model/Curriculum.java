/*
 * One day of the curriculum: the weekday, the date, and the morning and afternoon plans.
 */
package com.normero.parent.model;

public class Curriculum {
	//星期几
	public String dayOfWeek;
	//每天的日期
	public String  dateTime;
	//上午的安排
	public String monringCourse;
	//下午的安排
	public String afternoonCourse;
	public Curriculum(){}
	
	/**
	 * Arguments map in order to dayOfWeek, dateTime, monringCourse and afternoonCourse.
	 */
	public Curriculum(String week,String time,String morning,String afternoon){
		this.dayOfWeek = week;
		this.dateTime = time;
		this.monringCourse = morning;
		this.afternoonCourse = afternoon;
	}
}
