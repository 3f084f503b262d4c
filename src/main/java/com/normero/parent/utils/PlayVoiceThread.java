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
	private String voiceUrl;
	private String playPath;

	public PlayVoiceThread(Context context, String voiceUrl, String path) {
		super();
		mContext = context;
		this.voiceUrl = voiceUrl;
		this.playPath = path;
	}

	@Override
	public void run() {
		super.run();
		// Prepares a looper so this thread can create the ProgressDialog; loop is never called
		// here.
		Looper.prepare();
		// voiceUrl is passed as the file name and playPath as the download URL.
		new DownloadUtil(mContext, new ProgressDialog(mContext), voiceUrl)
				.doDownLoad(playPath);

	}

}
