/*
 * One page of growth news posts, with its page counters kept as strings.
 */
package com.normero.parent.model;

import java.util.List;

public class GrowingNewsOBJ{
	public String pageSize; 
	public String totalCount;
	public String pageNumber; 
	public String pageCount; 
	public List<GrowingNews> list; 
}
