package com.normero.android.devlib.utils;

import com.google.gson.Gson;

/**
 * Gson解析工具类
 */
public class GsonUtil {

	private static final Gson gson = new Gson();

	/**
	 * Throws Gson's JsonSyntaxException when json is not valid for clazz.
	 */
	public static <T> T fromJson(String json, Class<T> clazz) {
		return gson.fromJson(json, clazz);
	}
}
