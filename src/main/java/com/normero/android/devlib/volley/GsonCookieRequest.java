/*
 * Gson request that adds the stored session cookie to its headers and stores any cookie the server
 * returns. The configuration is resolved once, at construction.
 */
package com.normero.android.devlib.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.normero.android.devlib.common.config.IConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * 带会话cookie的Gson请求：发送保存的identify/token，并保存服务器返回的新cookie(与GsonMultiPartRequest相同)
 * </p>
 */
public class GsonCookieRequest<T> extends GsonRequest<T> {

	/**
	 * Loads the preferences if needed, so GlobalApplication must already have set its context.
	 */
	private final IConfig mCurrentConfig = SessionCookie.loadedConfig();

	public GsonCookieRequest(int method, String url, Class<T> clazz,
			Map<String, String> params, Response.Listener<T> listener,
			Response.ErrorListener errorListener) {
		super(method, url, clazz, params, listener, errorListener);
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// Copied into a HashMap because the headers map of the base request may not accept
		// additions.
		Map<String, String> headers = new HashMap<String, String>(super.getHeaders());
		SessionCookie.send(mCurrentConfig, headers);
		return headers;
	}

	/**
	 * The cookie is stored before the JSON is parsed, so it is kept even when parsing fails.
	 */
	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		SessionCookie.save(mCurrentConfig, response.headers);
		return super.parseNetworkResponse(response);
	}
}
