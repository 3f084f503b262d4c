/*
 * Checks for a newer build and installs it. checkUpdate fetches the configured URL on a worker
 * thread, parses the body into a Version with the configured delivery, and compares its integer
 * code with the installed versionCode. Results reach the main thread through one shared Handler,
 * where a dialog offers to download. Accepting downloads the package into the cache directory and
 * hands it to the installer. init must run before checkUpdate, since the worker thread reads the
 * static configuration it stores.
 */
package com.normero.android.devlib.common.upgrade;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.normero.android.devlib.common.upgrade.internal.SimpleUserOptionsListener;
import com.normero.android.devlib.http.HttpInvoker;
import com.normero.android.devlib.utils.ExternalOverFroyoUtils;
import com.normero.android.devlib.utils.LogUtil;
import com.normero.android.devlib.utils.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * 检查更新服务：取配置的地址，与本应用的versionCode比较，有新版本时提示下载安装
 */
public class AppUpdateService {

	private static final String APK_TYPE = "application/vnd.android.package-archive";

	/**
	 * Bound to the main looper so that dialogs, toasts and the installer launch run on the UI
	 * thread even when they are posted from worker threads.
	 */
	private static final Handler mHandler = new Handler(Looper.getMainLooper());

	private static AppUpdateServiceConfiguration mConfig;

	public static void init(Context context, AppUpdateServiceConfiguration config) {
		mConfig = config;
	}

	/**
	 * 在后台线程检查更新。有新版本时弹出更新对话框；showResult为true时(手动检查)已是最新版本或检查失败也提示，
	 * 为false时不提示
	 */
	public static void checkUpdate(final Context context, final boolean showResult) {
		new Thread() {
			@Override
			public void run() {
				try {
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					// Any failure here, whether a network error, a non-200 status, bad JSON or a
					// non-numeric code, falls through to the catch below.
					HttpInvoker.get(mConfig.checkUpdateUrl, body);
					final Version version = mConfig.responseDelivery
							.parserResponse(new String(body.toByteArray(), "UTF-8"));
					int versionCode = context.getPackageManager()
							.getPackageInfo(context.getPackageName(), 0).versionCode;
					// Example: a code of " 12 " trims to 12, which beats an installed 11; an equal
					// code does not count as newer.
					final boolean newer = Integer.parseInt(version.code.trim()) > versionCode;
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if (newer) {
								showUpdateDialog(context, version);
							} else if (showResult) {
								ToastUtil.showShortMessage(context, "已是最新版本");
							}
						}
					});
				} catch (Exception e) {
					LogUtil.info("check update failed: " + e);
					if (showResult) {
						toast(context, "检查更新失败");
					}
				}
			}
		}.start();
	}

	private static void showUpdateDialog(final Context context, final Version version) {
		// A dialog cannot be shown on the window of a finishing activity, so the result is
		// dropped.
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		final UserOptionsListener listener = new SimpleUserOptionsListener() {
			@Override
			public void doUpdate(boolean laterOnWifi) {
				// The application context keeps the download and the installer launch independent
				// of the activity that owns the dialog.
				download(context.getApplicationContext(), version.url);
			}
		};
		new AlertDialog.Builder(context)
				.setTitle("发现新版本 " + version.name)
				.setMessage(version.releaseNote)
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.doUpdate(false);
					}
				})
				.setNegativeButton("忽略", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.doIgnore();
					}
				}).show();
	}

	/**
	 * 在后台线程把url下载到缓存目录，完成后交给安装程序
	 */
	private static void download(final Context context, final String url) {
		ToastUtil.showShortMessage(context, "正在下载新版本");
		new Thread() {
			@Override
			public void run() {
				try {
					// The file name is fixed, so each download replaces the previous file.
					File dir = ExternalOverFroyoUtils.getDiskCacheDir(context, "update");
					dir.mkdirs();
					File apk = new File(dir, "update.apk");
					OutputStream out = new FileOutputStream(apk);
					try {
						HttpInvoker.get(url, out);
					} finally {
						out.close();
					}
					final Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(apk), APK_TYPE);
					// Required because the installer is started from an application context, not
					// from an activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							context.startActivity(intent);
						}
					});
				} catch (Exception e) {
					LogUtil.info("download update failed: " + e);
					toast(context, "下载失败");
				}
			}
		}.start();
	}

	/**
	 * Posts the toast to the main thread, for callers running on worker threads.
	 */
	private static void toast(final Context context, final String msg) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				ToastUtil.showShortMessage(context, msg);
			}
		});
	}
}
