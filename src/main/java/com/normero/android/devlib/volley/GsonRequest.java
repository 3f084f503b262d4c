/*
 * Volley request whose response body is parsed into clazz with Gson. For GET the parameters are
 * appended to the URL; otherwise Volley sends them from getParams as the form body. The parsed
 * object goes to the listener, and cacheEntry lets subclasses decide how results are cached.
 */
package com.normero.android.devlib.volley;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonSyntaxException;
import com.normero.android.devlib.http.HttpInvoker;
import com.normero.android.devlib.utils.GsonUtil;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * <p>
 * 使用Gson解析返回结果的Volley请求：参数作为表单体发送(GET时拼在URL的查询串里)
 * </p>
 */
public class GsonRequest<T> extends Request<T> {

	private final Class<T> clazz;
	private final Map<String, String> params;
	private final Response.Listener<T> listener;

	public GsonRequest(int method, String url, Class<T> clazz,
			Map<String, String> params, Response.Listener<T> listener,
			Response.ErrorListener errorListener) {
		super(method, method == Method.GET ? withParams(url, params) : url, errorListener);
		this.clazz = clazz;
		this.params = params;
		this.listener = listener;
		// 只有调用方setShouldCache(true)的请求才使用Volley缓存
		setShouldCache(false);
	}

	/**
	 * url后拼上编码后的参数，没有参数时原样返回
	 */
	protected static String withParams(String url, Map<String, String> params) {
		String query = HttpInvoker.encodeForm(params);
		if (query.length() == 0) {
			return url;
		}
		// Example: /list?page=2 with {size=10} gives /list?page=2&size=10, and /list gives
		// /list?size=10.
		return url + (url.indexOf('?') < 0 ? '?' : '&') + query;
	}

	@Override
	protected Map<String, String> getParams() {
		return params;
	}

	/**
	 * 按响应头的字符集取文本，用Gson解析；编码或JSON错误时为ParseError
	 */
	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			// The charset comes from the Content-Type header; an unknown charset name raises
			// UnsupportedEncodingException.
			String json = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			// Both failure kinds become a ParseError, so Volley routes them to the error listener.
			return Response.success(GsonUtil.fromJson(json, clazz),
					cacheEntry(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JsonSyntaxException e) {
			return Response.error(new ParseError(e));
		}
	}

	/**
	 * 结果的缓存条目，默认按响应的缓存头
	 */
	protected Cache.Entry cacheEntry(NetworkResponse response) {
		// Follows the server's cache headers, which only matter once caching is turned on.
		return HttpHeaderParser.parseCacheHeaders(response);
	}

	@Override
	protected void deliverResponse(T response) {
		listener.onResponse(response);
	}
}
