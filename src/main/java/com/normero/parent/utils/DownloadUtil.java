/*
 * Wraps a file download handler bound to a path under the disk cache directory: one constructor
 * targets an update folder, the other a voice folder and also dismisses a progress dialog on
 * success or failure. doDownLoad starts an AsyncHttpClient download into that handler when the URL
 * is non-empty.
 */
package com.normero.parent.utils;

import android.app.ProgressDialog;
import android.content.Context;

import com.normero.android.devlib.utils.ExternalOverFroyoUtils;
import com.normero.android.devlib.utils.StringUtils;
import com.normero.parent.downLoad.http.AsyncHttpClient;
import com.normero.parent.downLoad.http.FileHttpResponseHandler;

/**
 * 下载工具类
 * 
 */
public class DownloadUtil {
	private FileHttpResponseHandler fileHttpResponseHandler;
	public static final String VOICE_DIR_NAME = "WisdomParent_voice/";
	private ProgressDialog mProgressDialog;

	/** 本地应用升级 */
	public DownloadUtil(Context mContext, String fileName) {
		// The file name is appended to a fixed update subfolder of the disk cache directory, so
		// repeated downloads of one name share one path.
		String path = ExternalOverFroyoUtils.getDiskCacheDir(mContext,
				"/Microchild/Update/" + fileName).getAbsolutePath();
		fileHttpResponseHandler = new FileHttpResponseHandler(path) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
			}

			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
			}

		};
	}

	/**
	 * 下载音频文件,完成或失败时关闭进度框
	 * 
	 */
	public DownloadUtil(Context mContext, ProgressDialog progressDialog,
			String fileName) {
		mProgressDialog = progressDialog;
		// A null dialog is replaced by a new one, so the dismiss in onFailure below has a dialog
		// to act on.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(mContext);
		}
		String path = ExternalOverFroyoUtils.getDiskCacheDir(mContext,
				VOICE_DIR_NAME + "/" + fileName).getAbsolutePath();
		fileHttpResponseHandler = new FileHttpResponseHandler(path) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}

			}

			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				mProgressDialog.dismiss();
			}

		};
	}

	/**
	 * 录音留言下载
	 * 
	 */
	public void doDownLoad(String url) {
		if (!StringUtils.isEmpty(url)) {
			// A new client is created per call while the handler, and with it the target path, is
			// reused across calls.
			AsyncHttpClient syncHttpClient = new AsyncHttpClient();
			fileHttpResponseHandler.setInterrupt(false);
			syncHttpClient.download(url, fileHttpResponseHandler);
		}
	}

}
