package com.normero.parent.downLoad.http;

import android.os.Handler;
import android.os.Looper;

import com.normero.android.devlib.exception.FileAlreadyExistException;
import com.normero.android.devlib.utils.Speedometer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载的回调: 响应体先写入临时文件(path + ".tmp"), 完成后改名为path. 回调都在主线程执行,
 * 每次下载先回调onStart().
 */
public class FileHttpResponseHandler {

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final File mFile;
	private final File mTempFile;
	/** 文件已存在时是否可以覆盖 */
	private final boolean mOverwrite;
	private volatile boolean mInterrupt;
	/** 临时文件中已有的字节数, 大于0时从此处续传 */
	private long mPreviousFileSize;

	/**
	 * 文件已存在时不覆盖, onFailure收到FileAlreadyExistException
	 */
	public FileHttpResponseHandler(String path) {
		this(path, false);
	}

	/**
	 * @param overwrite 文件已存在时是否可以覆盖
	 */
	public FileHttpResponseHandler(String path, boolean overwrite) {
		mFile = new File(path);
		mTempFile = new File(path + ".tmp");
		mOverwrite = overwrite;
	}

	public File getTempFile() {
		return mTempFile;
	}

	/**
	 * 设为true时正在进行的下载停止, 之后不再回调
	 */
	public void setInterrupt(boolean interrupt) {
		mInterrupt = interrupt;
	}

	public void setPreviousFileSize(long previousFileSize) {
		mPreviousFileSize = previousFileSize;
	}

	public void onStart() {
	}

	/**
	 * @param totalSize 文件总字节数, 未知时为-1
	 * @param speed 每秒字节数
	 */
	public void onProgress(long totalSize, long currentSize, long speed) {
	}

	/**
	 * 下载完成, content为保存的文件路径; 随后以其字节调用onSuccess(byte[])
	 */
	public void onSuccess(String content) {
		onSuccess(content.getBytes());
	}

	public void onSuccess(byte[] binaryData) {
	}

	public void onFailure(Throwable error) {
	}

	/**
	 * 在下载线程中执行GET请求, 把响应体写入临时文件
	 */
	void download(String url) {
		mHandler.post(() -> onStart());
		try {
			if (mFile.exists() && !mOverwrite) {
				throw new FileAlreadyExistException("文件已存在: " + mFile.getAbsolutePath());
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			if (mPreviousFileSize > 0) {
				conn.setRequestProperty("Range", "bytes=" + mPreviousFileSize + "-");
			}
			int code = conn.getResponseCode();
			if (code / 100 != 2) {
				conn.disconnect();
				throw new IOException("HTTP " + code + ": " + url);
			}
			boolean append = code == HttpURLConnection.HTTP_PARTIAL;
			long current = append ? mPreviousFileSize : 0;
			long total = conn.getContentLengthLong();
			if (total >= 0) {
				total += current;
			}
			mTempFile.getParentFile().mkdirs();
			Speedometer speedometer = new Speedometer();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(mTempFile, append);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					if (isInterrupted()) {
						return;
					}
					out.write(buffer, 0, n);
					current += n;
					speedometer.count(n);
					final long totalSize = total, currentSize = current, speed = speedometer.computePerSecondSpeed();
					mHandler.post(() -> onProgress(totalSize, currentSize, speed));
				}
			} finally {
				out.close();
				in.close();
				conn.disconnect();
			}
			if (mFile.exists() && !mOverwrite) {
				throw new FileAlreadyExistException("文件已存在: " + mFile.getAbsolutePath());
			}
			mFile.delete();
			if (!mTempFile.renameTo(mFile)) {
				throw new IOException("无法保存文件: " + mFile.getAbsolutePath());
			}
			final String path = mFile.getAbsolutePath();
			mHandler.post(() -> onSuccess(path));
		} catch (final Exception e) {
			if (!isInterrupted()) {
				mHandler.post(() -> onFailure(e));
			}
		}
	}

	private boolean isInterrupted() {
		return mInterrupt || Thread.currentThread().isInterrupted();
	}
}
