/*
 * Null-tolerant emptiness checks; isBlank also treats text that holds only whitespace, such as "
 * ", as empty.
 */
package com.normero.android.devlib.utils;

/**
 * 字符串工具类
 */
public class StringUtils {

	/**
	 * null或""
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * null或只有空白字符
	 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}
}
