/*
 * Response wrapper: a string success flag and one Homework page.
 */
package com.normero.parent.model;

//成长动态中的家庭任务
public class HomeworkResult{
	public String success; 
	public Homework message;
}
