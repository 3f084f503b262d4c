/*
 * Volley multipart request that decodes the response body and parses it as JSON into the given
 * class through GsonUtil. It exchanges session cookies through SessionCookie using the config read
 * at construction. Outgoing headers get cookies from SendCustomSessionCookie, and response headers
 * are saved before parsing. A charset or JSON syntax failure becomes a ParseError response.
 */
package com.normero.android.devlib.volley;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.MultiPartRequest;
import com.normero.android.devlib.common.config.IConfig;
import com.normero.android.devlib.utils.GsonUtil;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>GsonMultiPartRequest</p>
 * volley对象的文件上传类
 */
public class GsonMultiPartRequest<T> extends MultiPartRequest<T> {

	private final Class<T> clazz;

	/**
	 * Config handed to every SessionCookie save and send call; set only in the constructor.
	 */
	private IConfig mCurrentConfig = null;

	public GsonMultiPartRequest(int method, String url,
			Class<T> mClazz, Response.Listener<T> listener,
			Response.ErrorListener errorlistener) {
		super(method, url, listener, errorlistener);
		this.clazz = mClazz;
		// The config is taken from the application context and loaded only if it was not loaded yet.
		mCurrentConfig = SessionCookie.loadedConfig();
	}
	
	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		Map<String, String> headers = super.getHeaders();
		// A null or empty superclass map is replaced by a new HashMap, since an empty map from
		// Collections rejects the cookie writes.
		if (headers == null
				|| headers.equals(Collections.emptyMap())) {
			headers = new HashMap<String, String>();
		}
		SendCustomSessionCookie(headers);
		return headers;
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			// Uses the charset named in the response headers; an unsupported one lands in the
			// ParseError branch.
			String json = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			Log.i("Server json str", "jsonStr:" +json);
			// Cookies are saved before parsing, so they are kept even when the JSON is malformed.
			saveCustomSessionCookie(response.headers);
			return Response.success(GsonUtil.fromJson(json, clazz),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JsonSyntaxException e) {
			return Response.error(new ParseError(e));
		}
	}

	public final void saveCustomSessionCookie(final Map<String, String> headers) {
		SessionCookie.save(mCurrentConfig, headers);
	}

	/**
	 * put identify and token cookie to headers.
	 */
	public final void SendCustomSessionCookie(
			final Map<String, String> headers) {
		SessionCookie.send(mCurrentConfig, headers);
	}
}
