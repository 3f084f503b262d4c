/*
 * One page of daily comments, with its page counters kept as strings.
 */
package com.normero.parent.model;

import java.util.List;

public class CommentsOBJ{
	public String pageSize; 
	public String totalCount; 
	public String pageNumber; 
	public List<DailyComments> list;
	public String pageCount; 
}
