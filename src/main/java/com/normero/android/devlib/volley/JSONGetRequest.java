package com.normero.android.devlib.volley;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.normero.android.devlib.utils.StringUtils;

import com.normero.android.devlib.widget.ProgressHUD;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * 封装使用Gson的Volley请求类
 * </p>
 */
public class JSONGetRequest<Response> {

	/**
	 * 默认加载数据的提示语
	 */
	private final String DEFAULT_LOAD_MSG = "正在努力加载...";
	/**
	 * 默认文件上传的提示语
	 */
	private final String DEFAULT_UPLOAD_MSG = "正在上传,请耐心等待...";

	/**
	 * 进度提示框
	 */
	private ProgressHUD mProgressDialog;

	/**
	 * 对显示结果的接口回调
	 */
	private OnLoadCompleteListener<Response> mOnLoadCompleteListener;

	private boolean isUseCache = false;

	/**
	 * An empty url does nothing: no dialog and no request. Otherwise a listener must be set first,
	 * or this throws.
	 */
	public void startLoad(Context mContext, String loadingMsg,
			final String url, final Class<Response> responceClass,
			final HashMap<String, String> params) {
		if (!StringUtils.isEmpty(url)) {
			if (mOnLoadCompleteListener == null) {
				throw new IllegalArgumentException(
						"OnLoadCompleteListener is null. You must call setOnLoadCompleteListener before.");
			}
			showProgressDialog(mContext, loadingMsg);
			// The cache flag chooses a GsonCacheRequest over a plain GsonRequest. Both use GET.
			if (isUseCache()) {
				startCacheLoadData(mContext, url, responceClass, params);
			} else {
				startLoadData(mContext, url, responceClass, params);
			}
		}
	}
	/**
	 * startLoadWithCookie
	 * @param mContext
	 * @param loadingMsg
	 * @param url
	 * @param responceClass
	 * @param params
	 */
	public void startLoadWithCookie(Context mContext, String loadingMsg,
			final String url, final Class<Response> responceClass,
			final HashMap<String, String> params) {
		if (!StringUtils.isEmpty(url)) {
			if (mOnLoadCompleteListener == null) {
				throw new IllegalArgumentException(
						"OnLoadCompleteListener is null. You must call setOnLoadCompleteListener before.");
			}
			showProgressDialog(mContext, loadingMsg);
			// Same checks as startLoad, but this sends a POST through GsonCookieRequest and has no
			// cache option.
			GsonCookieRequest<Response> request = new GsonCookieRequest<Response>(
					Request.Method.POST, url, responceClass, params,
					this.successListener, this.errorListener);
			setRetryPolicy(request);
			RequestManager.addRequest(request, mContext);
		}
	}


	/**
	 * 显示加载进度
	 * 
	 * @param mContext
	 * @param loadingMsg
	 */
	private void showProgressDialog(final Context mContext,
			final String loadingMsg) {
		// A new dialog is shown only when none is showing; a showing one keeps its message.
		if (mProgressDialog == null || !mProgressDialog.isShowing()) {
			mProgressDialog = ProgressHUD.show(mContext,
					StringUtils.isEmpty(loadingMsg) ? DEFAULT_LOAD_MSG
							: loadingMsg, true, true, null);
		}
	}

	/**
	 * 加载数据
	 * 
	 * @param Context
	 *            mContext
	 * @param String
	 *            url
	 * @param Class
	 *            <Response> responceClass
	 * @param Map
	 *            params
	 */
	public void startLoadData(final Context mContext, final String url,
			final Class<Response> responceClass, final HashMap<String, String> params) {
		GsonRequest<Response> request = new GsonRequest<Response>(
				Request.Method.GET, url, responceClass, params,
				this.successListener, this.errorListener);
		setRetryPolicy(request);
		RequestManager.addRequest(request, mContext);
	}

	/**
	 * 设置超时时间和重连次数
	 * 
	 * @param request
	 */
	private <T> void setRetryPolicy(Request<T> request) {
		// 20 s timeout and one retry. With a multiplier of 1.0, the retry waits 20000 + 20000 ×
		// 1.0 = 40000 ms.
		request.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 1, 1.0f));// 设置超时时间
	}

	/**
	 * 加载数据
	 * 
	 * @param Context
	 *            mContext
	 * @param String
	 *            url
	 * @param Class
	 *            <Response> responceClass
	 * @param Map
	 *            params
	 */
	public void startCacheLoadData(final Context mContext, final String url,
			final Class<Response> responceClass, final HashMap<String, String> params) {
		GsonCacheRequest<Response> cacheRequest = new GsonCacheRequest<Response>(
				Request.Method.GET, url, responceClass, params,
				this.successListener, this.errorListener);

		setRetryPolicy(cacheRequest);
		// Volley caches the response only if this flag is set on the request itself.
		cacheRequest.setShouldCache(true);

		RequestManager.addRequest(cacheRequest, mContext);
	}

	/**
	 * 文件上传
	 * 
	 * @param Context
	 *            mContext
	 * @param String
	 *            url
	 * @param Class
	 *            <Response> responceClass
	 * @param Map
	 *            <String, String> mFileUploads
	 * @param Map
	 *            <String, String> params
	 */
	public void startFileUpload(final Context mContext, final String url,
			final Class<Response> responceClass,
			final Map<String, String> mFileUploads,
			final Map<String, String> params, final boolean isShowProgess) {
		if (!StringUtils.isEmpty(url)) {
			if (mOnLoadCompleteListener == null) {
				throw new IllegalArgumentException(
						"OnLoadCompleteListener is null. You must call setOnLoadCompleteListener before.");
			}

			// The progress dialog is optional here. It always shows the upload message, not a
			// caller's message.
			if (isShowProgess) {
				showProgressDialog(mContext, DEFAULT_UPLOAD_MSG);
			}

			GsonMultiPartRequest<Response> req = new GsonMultiPartRequest<Response>(
					Request.Method.POST, url, responceClass,
					this.successListener, this.errorListener);
			// A null file map is skipped. The params are passed on as given.
			if (mFileUploads != null) {
				req.setFileUploads(mFileUploads);
			}
			req.setMultipartParams(params);
			RequestManager.addRequest(req, mContext);
		}
	}

	private com.android.volley.Response.Listener<Response> successListener = new com.android.volley.Response.Listener<Response>() {

		@Override
		public void onResponse(final Response response) {
			// The listener runs before the dialog is dismissed.
			if (mOnLoadCompleteListener != null) {
				mOnLoadCompleteListener.onLoadComplete(response);
			}
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
		}
	};

	/**
	 * Any error is reported to the listener as a null result.
	 */
	private com.android.volley.Response.ErrorListener errorListener = new com.android.volley.Response.ErrorListener() {
		@Override
		public void onErrorResponse(final VolleyError error) {
			if (mOnLoadCompleteListener != null) {
				mOnLoadCompleteListener.onLoadComplete(null);
			}
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
		}
	};

	public OnLoadCompleteListener<Response> getOnLoadCompleteListener() {
		return mOnLoadCompleteListener;
	}

	public void setOnLoadCompleteListener(
			OnLoadCompleteListener<Response> onLoadCompleteListener) {
		this.mOnLoadCompleteListener = onLoadCompleteListener;
	}

	/**
	 * <p>
	 * It very important that if you want to enable server caching on a
	 * per–request basis call setShouldCache on the instance of your request.
	 * </p>
	 */
	public boolean isUseCache() {
		return isUseCache;
	}

	/**
	 * <p>
	 * if you want to enable server caching on a per–request basis call
	 * setShouldCache on the instance of your request.
	 * </p>
	 * 
	 * @param isUseCache
	 */
	public void setUseCache(boolean isUseCache) {
		this.isUseCache = isUseCache;
	}

	/**
	 * 对加载完成的事件接口
	 *
	 * @param <T>
	 */
	public interface OnLoadCompleteListener<T> {
		/**
		 * result is null whenever the request failed.
		 */
		void onLoadComplete(T result);
	}
}
