/*
 * Picks external or internal app cache storage for a named cache subdirectory.
 */
package com.normero.android.devlib.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 缓存目录工具类(Froyo及以上)
 */
public class ExternalOverFroyoUtils {

	/**
	 * 外部存储已挂载时取外部缓存目录下的uniqueName，否则取内部缓存目录下的；不创建该文件或目录
	 */
	public static File getDiskCacheDir(Context context, String uniqueName) {
		// The system may clear files in either cache directory.
		File cacheDir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				? context.getExternalCacheDir() : context.getCacheDir();
		return new File(cacheDir, uniqueName);
	}
}
