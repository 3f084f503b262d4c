/*
 * Maps each request address to a file in the http folder under the app's cache directory, and can
 * empty that folder.
 */
package com.normero.parent.update.cache;

import android.content.Context;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * 请求结果的文件缓存: 每个地址(含参数)对应缓存目录中的一个文件
 */
public class HttpFileCache {

	private final File cacheDir;

	public HttpFileCache(Context context) {
		cacheDir = new File(context.getCacheDir(), "http");
	}

	/**
	 * 地址对应的缓存文件(文件名为地址的MD5散列), 文件不一定存在
	 */
	public File getFile(String url) {
		// Creates the folder on each lookup, so the returned file's parent exists before a caller
		// writes to it.
		cacheDir.mkdirs();
		// nameUUIDFromBytes gives the same name for the same address every time, and addresses
		// that differ only in one parameter get different files.
		return new File(cacheDir, UUID.nameUUIDFromBytes(url.getBytes(StandardCharsets.UTF_8)).toString());
	}

	/**
	 * 删除所有缓存文件
	 */
	public void clear() {
		File[] files = cacheDir.listFiles();
		// listFiles returns null when the folder does not exist, as it is before the first
		// getFile.
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}
}
