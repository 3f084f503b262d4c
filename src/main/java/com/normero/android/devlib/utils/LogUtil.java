/*
 * Writes info messages to the Android log under one shared tag.
 */
package com.normero.android.devlib.utils;

import android.util.Log;

/**
 * 日志工具类
 */
public class LogUtil {

	private static final String TAG = "devlib";

	public static void info(String msg) {
		Log.i(TAG, msg);
	}
}
