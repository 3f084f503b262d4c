/*
 * Stand-in for the multipart Volley request of an outside Volley extension (outside code that no
 * package registry serves). It sends a multipart/form-data body of the text fields and the files'
 * bytes and delivers the parsed result to the listener; parseNetworkResponse is the subclass's.
 */
package com.android.volley.toolbox;

import com.android.volley.Request;
import com.android.volley.Response;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Map;

public abstract class MultiPartRequest<T> extends Request<T> {

	private static final String BOUNDARY = "----VolleyMultiPartBoundary7d4a6d158c9";
	private static final String CRLF = "\r\n";
	private static final Charset UTF8 = Charset.forName("UTF-8");

	private final Response.Listener<T> mListener;
	private Map<String, String> mFileUploads;
	private Map<String, String> mMultipartParams;

	public MultiPartRequest(int method, String url, Response.Listener<T> listener,
			Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		mListener = listener;
	}

	/**
	 * field name to file path
	 */
	public void setFileUploads(Map<String, String> fileUploads) {
		mFileUploads = fileUploads;
	}

	public void setMultipartParams(Map<String, String> multipartParams) {
		mMultipartParams = multipartParams;
	}

	@Override
	public String getBodyContentType() {
		return "multipart/form-data; boundary=" + BOUNDARY;
	}

	@Override
	public byte[] getBody() {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try {
			if (mMultipartParams != null) {
				for (Map.Entry<String, String> e : mMultipartParams.entrySet()) {
					write(body, "--" + BOUNDARY + CRLF
							+ "Content-Disposition: form-data; name=\"" + e.getKey() + "\"" + CRLF + CRLF
							+ e.getValue() + CRLF);
				}
			}
			if (mFileUploads != null) {
				for (Map.Entry<String, String> e : mFileUploads.entrySet()) {
					File file = new File(e.getValue());
					write(body, "--" + BOUNDARY + CRLF
							+ "Content-Disposition: form-data; name=\"" + e.getKey()
							+ "\"; filename=\"" + file.getName() + "\"" + CRLF
							+ "Content-Type: application/octet-stream" + CRLF + CRLF);
					InputStream in = new FileInputStream(file);
					try {
						byte[] b = new byte[4096];
						for (int n; (n = in.read(b)) != -1;) {
							body.write(b, 0, n);
						}
					} finally {
						in.close();
					}
					write(body, CRLF);
				}
			}
			write(body, "--" + BOUNDARY + "--" + CRLF);
		} catch (IOException e) {
			// Volley reports an exception thrown while sending as the request's error.
			throw new IllegalStateException("multipart body: " + e, e);
		}
		return body.toByteArray();
	}

	private static void write(ByteArrayOutputStream out, String text) {
		byte[] b = text.getBytes(UTF8);
		out.write(b, 0, b.length);
	}

	@Override
	protected void deliverResponse(T response) {
		mListener.onResponse(response);
	}
}
