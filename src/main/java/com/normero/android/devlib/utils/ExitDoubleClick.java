/*
 * Holds one shared double-press exit helper, built by getInstance, whose prompt falls back to
 * "再按一次退出" when the message is null or empty. When afterDoubleClick runs, it casts the stored
 * context to Activity, finishes it, then ends the process with System.exit(0), so the context must
 * be an Activity.
 */
package com.normero.android.devlib.utils;

import android.app.Activity;
import android.content.Context;

/**
 * <p>
 * 双击退出单例类
 * </p>
 */
public class ExitDoubleClick extends DoubleClick {
	private static ExitDoubleClick exit;

	private ExitDoubleClick(Context context) {
		super(context);
	}

	/**
	 * 获得ExitDoubleClick单例
	 * @param context
	 * @return
	 */
	public static synchronized ExitDoubleClick getInstance(Context context) {
		// Contexts are compared by reference, so a call with any other context replaces the shared
		// instance.
		if (exit == null || exit.mContext != context) {
			exit = new ExitDoubleClick(context);
		}
		return exit;
	}

	@Override
	protected void afterDoubleClick() {
		((Activity) mContext).finish();
		//杀掉进程
		System.exit(0);
		destroy();
	}
	
	

	@Override
	public void doDoubleClick(int delayTime, String msg) {
		super.doDoubleClick(delayTime, msg == null || msg.equals("") ? "再按一次退出" : msg);
	}

	/**
	 * ExitDoubleClick销毁
	 */
	private static void destroy() {
		exit = null;
	}
}
