/*
 * Extends BaseModel with a page total, the current page and the list of news items.
 */
package com.normero.parent.model;

import java.util.ArrayList;

/**
 * 学校新闻列表实体类
 */
public class SchoolNewsList extends BaseModel {

	public String pageTotal;
	public String currentPage;
	public ArrayList<SchoolNews> schoolNewsList;

}
