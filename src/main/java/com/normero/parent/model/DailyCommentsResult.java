/*
 * Response wrapper: a string success flag and one page of comments.
 */
package com.normero.parent.model;

public class DailyCommentsResult{
	public String success; 
	public CommentsOBJ message;
}
