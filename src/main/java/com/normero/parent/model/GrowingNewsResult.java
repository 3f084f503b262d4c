/*
 * Response wrapper: a string success flag and one page of growth news.
 */
package com.normero.parent.model;

public class GrowingNewsResult{
	public String success; 
	public GrowingNewsOBJ message;
}
