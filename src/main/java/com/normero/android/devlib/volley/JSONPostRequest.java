/*
 * Sends POST requests through Volley and passes the parsed result to a single
 * OnLoadCompleteListener, which the caller must register first. The public start methods check the
 * connection, the URL and the listener, may show a ProgressHUD, call useSystemTrust for https
 * URLs, then build a Gson-based request (plain, cookie, cache or multipart) and queue it with
 * RequestManager. Every request uses the same successListener and errorListener, which call the
 * registered listener and dismiss the dialog. The isUseCache flag only changes which request type
 * startLoad builds.
 */
package com.normero.android.devlib.volley;

import android.content.Context;
import android.os.Build;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.normero.android.devlib.common.upgrade.internal.NetworkUtil;
import com.normero.android.devlib.utils.StringUtils;
import com.normero.android.devlib.utils.ToastUtil;
import com.normero.android.devlib.volley.https.FakeX509TrustManager;
import com.normero.android.devlib.widget.ProgressHUD;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * @description 封装的Json Post请求 - 由post发起json请求, 注意传输过程中的编码方式
 */
public class JSONPostRequest<Response> {

	/**
	 * Used when the caller passes an empty loading message; startFileUpload always uses the upload
	 * text instead.
	 */
	private final String DEFAULT_LOAD_MSG = "正在努力加载...";
	private final String DEFAULT_UPLOAD_MSG = "正在上传,请耐心等待...";

	/**
	 * One dialog field serves every request of this instance; a new dialog is shown only when none
	 * is visible, and the first success or error callback to arrive dismisses it.
	 */
	private ProgressHUD mProgressDialog;
	private OnLoadCompleteListener<Response> mOnLoadCompleteListener;

	/** 是否使用缓存 默认false */
	private boolean isUseCache = false;

	/**
	 * 开始加载网络数据 - http or https
	 * @param mContext
	 * @param loadingMsg
	 * @param url
	 * @param responceClass
	 * @param mParams
	 */
	public void startLoad(Context mContext, String loadingMsg, String url, Class<Response> responceClass, HashMap<String, String> mParams) {

		// Without a network the caller gets a toast and no callback, so the listener is not called
		// with null in this case.
		if (!NetworkUtil.hasNetwork(mContext)) {
			ToastUtil.showShortMessage(mContext, "未连接网络");
			return;
		}
		
		if (StringUtils.isEmpty(url)) {
			return;
		}
		
		// This check comes after the network and URL checks, so a missing listener is only
		// reported when a request would really be sent.
		if (mOnLoadCompleteListener == null) {
			throw new IllegalArgumentException("OnLoadCompleteListener is null. You must call setOnLoadCompleteListener before.");
		}

		// 启动等待框
		showProgressDialog(mContext, loadingMsg);
		
		//采用https加载时, 按系统证书库校验证书及主机名
		useSystemTrust(url);

		// startCacheLoadData is reached without its own network check, while startLoadData repeats
		// the network check done above.
		if (isUseCache()) {
			startCacheLoadData(mContext, url, responceClass, mParams);
		} else {
			startLoadData(mContext, url, responceClass, mParams);
		}
	}

	/**
	 * 
	 * @description 走post提交请求, 并设置cookie 保证session一致性, 不显示等待框
	 * @param mContext
	 * @param url
	 * @param responceClass
	 * @param mParams
	 */
	public void startLoadWithCookieNoProgressBar(Context mContext, String url, Class<Response> responceClass, HashMap<String, String> mParams) {

		if (!NetworkUtil.hasNetwork(mContext)) {
			ToastUtil.showShortMessage(mContext, "未连接网络");
			return;
		}
		
		if (StringUtils.isEmpty(url)) {
			return;
		}
		
		if (mOnLoadCompleteListener == null) {
			throw new IllegalArgumentException("OnLoadCompleteListener is null. You must call setOnLoadCompleteListener before.");
		}
		
		//采用https加载时, 按系统证书库校验证书及主机名
		useSystemTrust(url);
		// Same steps as startLoadWithCookie except that no dialog is shown, so the callbacks'
		// dismiss only affects a dialog left over from an earlier call.
		GsonCookieRequest<Response> request = new GsonCookieRequest<Response>(Request.Method.POST, url, responceClass, mParams, successListener, errorListener);

		setRetryPolicy(request);

		RequestManager.addRequest(request, mContext);
	}

	/**
	 * 走post提交请求, 并设置cookie, 显示等待框
	 * @param mContext
	 * @param loadingMsg
	 * @param url
	 * @param responceClass
	 * @param mParams
	 */
	public void startLoadWithCookie(Context mContext, String loadingMsg, String url, Class<Response> responceClass, HashMap<String, String> mParams) {

		if (!NetworkUtil.hasNetwork(mContext)) {
			ToastUtil.showShortMessage(mContext, "未连接网络");
			return;
		}
		
		if (StringUtils.isEmpty(url)) {
			return;
		}
		
		if (mOnLoadCompleteListener == null) {
			throw new IllegalArgumentException("OnLoadCompleteListener is null. You must call setOnLoadCompleteListener before.");
		}

		// 启动等待框
		showProgressDialog(mContext, loadingMsg);
		
		//采用https加载时, 按系统证书库校验证书及主机名
		useSystemTrust(url);
		GsonCookieRequest<Response> request = new GsonCookieRequest<Response>(Request.Method.POST, url, responceClass, mParams, successListener, errorListener);

		setRetryPolicy(request);

		RequestManager.addRequest(request, mContext);
	}
	
	/**
	 * 
	 * @description 采用https加载时(SDK >= 9), 按系统证书库校验证书及主机名
	 * @param url 请求链接 
	 */
	private void useSystemTrust(String url) {

		// Only URLs starting with the lowercase prefix "https" match; on older SDKs or for plain
		// http nothing is changed.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD && url.startsWith("https")) {
			FakeX509TrustManager.useSystemTrust();
		}
	}
	
	/**
	 * 显示等待框
	 * @param mContext
	 * @param loadingMsg
	 */
	private void showProgressDialog(Context mContext, String loadingMsg) {
		
		//启动等待框
		if(mProgressDialog == null || !mProgressDialog.isShowing()) {
			// A null or empty message falls back to DEFAULT_LOAD_MSG.
			mProgressDialog = ProgressHUD.show(mContext, StringUtils.isEmpty(loadingMsg) ? DEFAULT_LOAD_MSG : loadingMsg, true, true, null);
		}
		
	}

	/**
	 * 开始加载网络数据
	 * @param mContext
	 * @param url
	 * @param responceClass
	 * @param mParams
	 */
	public void startLoadData(Context mContext, String url, Class<Response> responceClass, HashMap<String, String> mParams) {

		// Public entry point that skips the URL and listener checks of startLoad; with no listener
		// set, the result is only used to dismiss the dialog.
		if (!NetworkUtil.hasNetwork(mContext)) {
			ToastUtil.showShortMessage(mContext, "未连接网络");
			return;
		}
		
		GsonRequest<Response> request = new GsonRequest<Response>(Request.Method.POST, url, responceClass, mParams, successListener, errorListener);

		// With a 20000 ms timeout, one retry and multiplier 1.0, Volley's DefaultRetryPolicy gives
		// the second attempt 20000 + 20000 × 1.0 = 40000 ms, so a request can take about 60 s
		// before errorListener runs.
		setRetryPolicy(request);

		RequestManager.addRequest(request, mContext);
	}
	
	/**
	 * 设置重连机制
	 * @param request
	 */
	private <T>void setRetryPolicy(Request<T> request) {

		//超时 20000 允许重试 1次
		request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0F));

	}
	
	/**
	 * 
	 * @description 开始使用缓存加载数据
	 * @param mContext
	 * @param url
	 * @param responceClass
	 * @param mParams
	 */
	public void startCacheLoadData(Context mContext, String url, Class<Response> responceClass, HashMap<String, String> mParams) {

		GsonCacheRequest<Response> request = new GsonCacheRequest<Response>(Request.Method.POST, url, responceClass, mParams, successListener, errorListener);

		setRetryPolicy(request);
		
		// Marks the response for Volley's cache so that later identical requests may be answered
		// from it.
		request.setShouldCache(true);
		RequestManager.addRequest(request, mContext);
	}
	
	/**
	 * 
	 * @description 文件上传
	 * @param url
	 * @param responceClass
	 * @param mFileUploads 文件
	 * @param mParams 参数
	 */
	public void startFileUpload(Context mContext, String url, Class<Response> responceClass, Map<String, String> mFileUploads, Map<String, String> mParams) {

		// Unlike the other start methods, this one has no network check, no https trust call and
		// no custom retry policy.
		if (StringUtils.isEmpty(url)) {
			return;
		}

		if (mOnLoadCompleteListener == null) {
			throw new IllegalArgumentException("OnLoadCompleteListener is null. You must call setOnLoadCompleteListener before.");
		}

		//启动等待框
		showProgressDialog(mContext, DEFAULT_UPLOAD_MSG);
		
		GsonMultiPartRequest<Response> req = new GsonMultiPartRequest<Response>(Request.Method.POST, url, responceClass, successListener, errorListener);
		// 文件及表单字段
		req.setFileUploads(mFileUploads);
		// Both maps are handed to the multipart request before it is queued, so they must be
		// complete by this point.
		req.setMultipartParams(mParams);
		RequestManager.addRequest(req, mContext);
	}

	private com.android.volley.Response.Listener<Response> successListener = new com.android.volley.Response.Listener<Response>() {

		@Override
		public void onResponse(Response response) {

			// The null check is needed because startLoadData and startCacheLoadData can be called
			// directly without a listener.
			if (mOnLoadCompleteListener != null) {
				mOnLoadCompleteListener.onLoadComplete(response);
			}

			//加载完毕,关闭等待框
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
		}
	};

	private com.android.volley.Response.ErrorListener errorListener = new com.android.volley.Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {

			if (mOnLoadCompleteListener != null) {
				// Errors are reported as a null response, so listeners must treat null as failure;
				// the VolleyError itself is not passed on.
				mOnLoadCompleteListener.onLoadComplete(null);
			}
			
			//加载完毕,关闭等待框
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}

		}

	};

	/**
	 * Receives the parsed response on success, or null on any Volley error.
	 */
	public interface OnLoadCompleteListener<Response> {

		public abstract void onLoadComplete(Response response);
	}

	public OnLoadCompleteListener<Response> getOnLoadCompleteListener() {
		return mOnLoadCompleteListener;
	}

	public void setOnLoadCompleteListener(OnLoadCompleteListener<Response> onLoadCompleteListener) {
		mOnLoadCompleteListener = onLoadCompleteListener;
	}

	public boolean isUseCache() {
		return isUseCache;
	}

	/**
	 * Only startLoad reads this flag; the other start methods ignore it.
	 */
	public void setUseCache(boolean isUseCache) {
		this.isUseCache = isUseCache;
	}
}
