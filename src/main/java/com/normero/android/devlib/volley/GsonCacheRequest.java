/*
 * Gson request that stores its own result in the Volley cache for a fixed ten minutes, keyed by
 * method and encoded parameters. The cache is only used when the caller turns caching on, since
 * GsonRequest turns it off.
 */
package com.normero.android.devlib.volley;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

import java.util.Map;

/**
 * <p>
 * 结果保存在Volley缓存中的Gson请求：以方法、URL和参数为键，CACHE_TTL内相同的请求直接由缓存应答，
 * 不看服务器的缓存头
 * </p>
 */
public class GsonCacheRequest<T> extends GsonRequest<T> {

	/** 缓存有效时间 10分钟 */
	private static final long CACHE_TTL = 10 * 60 * 1000;

	private final String cacheKey;

	public GsonCacheRequest(int method, String url, Class<T> clazz,
			Map<String, String> params, Response.Listener<T> listener,
			Response.ErrorListener errorListener) {
		super(method, url, clazz, params, listener, errorListener);
		// The params are part of the key, so POST requests to one URL with different bodies get
		// separate entries: a POST (method 1) to /list with a=1 is keyed as 1:/list?a=1.
		cacheKey = method + ":" + withParams(url, params);
	}

	@Override
	public String getCacheKey() {
		return cacheKey;
	}

	@Override
	protected Cache.Entry cacheEntry(NetworkResponse response) {
		Cache.Entry entry = new Cache.Entry();
		entry.data = response.data;
		entry.responseHeaders = response.headers;
		entry.serverDate = System.currentTimeMillis();
		entry.ttl = entry.softTtl = entry.serverDate + CACHE_TTL;
		return entry;
	}
}
