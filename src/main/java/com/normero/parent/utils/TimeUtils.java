/*
 * Formats the current moment into strings with SimpleDateFormat in the default locale and time
 * zone, each call building a fresh formatter and reading the clock anew.
 */
package com.normero.parent.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间转换成字符串
 * 
 * 
 */
public class TimeUtils {
	/**
	 * 获取当前时间
	 */
	public static String getTimeFormat() {

		Date now = new Date();
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sf.format(now);
	}
	
	
	public static String getYMDFormat() {

		Date now = new Date();
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
		return sf.format(now);
	}
	/**
	 * 获取当天开始时间
	 */
	public static String getStartFormat() {

		Date now = new Date();
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
		String datestr = sf.format(now);
		// Appends fixed midnight text to the date so callers get a day-start timestamp in the same
		// pattern as getTimeFormat.
		return datestr + " 00:00:00";
	}

	/**
	 * 获取当天结束时间
	 */
	public static String getEndFormat() {

		Date now = new Date();
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
		String datestr = sf.format(now);
		// Same date with the last second of the day, matching the getTimeFormat pattern.
		return datestr + " 23:59:59";
	}

	/**
	 * 获取当天星期
	 */
	public static String getWeekFormat() {

		Date now = new Date();
		// The two leading spaces are literal and appear in the output; EEE gives the short weekday
		// name for the default locale.
		SimpleDateFormat sf = new SimpleDateFormat("  EEE");
		return sf.format(now);
	}
}
