/*
 * Blocking HTTP client over HttpURLConnection. get streams a response into the caller's
 * OutputStream, post sends an encoded form and returns the UTF-8 text, and both go through invoke.
 * encodeForm also builds query strings for the Volley requests. Every call blocks, so callers run
 * it off the main thread.
 */
package com.normero.android.devlib.http;

import android.content.Context;

import com.normero.android.devlib.exception.MyInvokeException;
import com.normero.android.devlib.exception.MyServerStatusException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.TreeMap;

/**
 * HTTP调用
 */
public class HttpInvoker {

	private static final String UTF8 = "UTF-8";
	private static final Charset CHARSET = Charset.forName(UTF8);

	/**
	 * 表单POST(UTF-8)，返回UTF-8文本
	 */
	public static String post(Context context, String url, Map<String, String> params)
			throws MyInvokeException, MyServerStatusException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		invoke(url, encodeForm(params).getBytes(CHARSET), body);
		return new String(body.toByteArray(), CHARSET);
	}

	/**
	 * GET，把返回内容写入out
	 */
	public static void get(String url, OutputStream out)
			throws MyInvokeException, MyServerStatusException {
		invoke(url, null, out);
	}

	/**
	 * form为null时GET，否则以form为表单体POST
	 */
	private static void invoke(String url, byte[] form, OutputStream out)
			throws MyInvokeException, MyServerStatusException {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			try {
				if (form != null) {
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type",
							"application/x-www-form-urlencoded; charset=" + UTF8);
					OutputStream formOut = conn.getOutputStream();
					formOut.write(form);
					formOut.close();
				}
				// Only 200 is accepted, so any other status, including other 2xx codes, raises
				// MyServerStatusException. That exception is not an IOException, so it passes the
				// catch below unchanged.
				int status = conn.getResponseCode();
				if (status != HttpURLConnection.HTTP_OK) {
					throw new MyServerStatusException("server status " + status + ": " + url);
				}
				InputStream in = conn.getInputStream();
				byte[] b = new byte[4096];
				// Copies the body in 4096-byte chunks until read returns -1 at end of stream.
				for (int n; (n = in.read(b)) != -1;) {
					out.write(b, 0, n);
				}
				in.close();
			} finally {
				conn.disconnect();
			}
		} catch (IOException e) {
			// The IOException is wrapped with the URL and the cause's text; the original exception
			// is not attached as a cause.
			throw new MyInvokeException("invoke failed: " + url + ": " + e);
		}
	}

	/**
	 * 参数按名字排序后编码为 a=1&b=2 (UTF-8)；params为null时为""
	 */
	public static String encodeForm(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			try {
				// The TreeMap sorts by key, so the same parameters always encode the same way:
				// {b=2, a=x y} gives a=x+y&b=2. A null value becomes the text null.
				for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
					if (sb.length() > 0) {
						sb.append('&');
					}
					sb.append(URLEncoder.encode(e.getKey(), UTF8)).append('=')
							.append(URLEncoder.encode(String.valueOf(e.getValue()), UTF8));
				}
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}
		return sb.toString();
	}
}
