/*
 * Response wrapper: a string success flag and a list of daily menus.
 */
package com.normero.parent.model;

import java.util.List;

public class CookBooks{
	public String success; 
	public List<CookBook> message; 
}
