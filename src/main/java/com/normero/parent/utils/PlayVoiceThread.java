/*
 * Thread that downloads a voice file by name and URL through DownloadUtil, handing it a newly
 * built progress dialog.
 */
package com.normero.parent.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Looper;

/**
 * 下载录音播放线程
 * 
 */
public class PlayVoiceThread extends Thread {

	private Context mContext;
	private String fileName;
	private String downloadUrl;

	public PlayVoiceThread(Context context, String fileName, String downloadUrl) {
		super();
		mContext = context;
		this.fileName = fileName;
		this.downloadUrl = downloadUrl;
	}

	@Override
	public void run() {
		super.run();
		// Android requires a looper on a thread before a ProgressDialog can be constructed there,
		// so this must precede the DownloadUtil call.
		Looper.prepare();
		new DownloadUtil(mContext, new ProgressDialog(mContext), fileName)
				.doDownLoad(downloadUrl);

	}

}
