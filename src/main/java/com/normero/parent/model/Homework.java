/*
 * Page of ParentChildTask items with page size, total count, page number and page count kept as
 * strings.
 */
package com.normero.parent.model;

import java.util.List;

//成长动态中的家庭任务
public class Homework{
	public String pageSize; 
	public String totalCount; 
	public String pageNumber; 
	public String pageCount; 
	public List<ParentChildTask> list;
}
