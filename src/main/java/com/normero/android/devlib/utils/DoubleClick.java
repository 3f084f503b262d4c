/*
 * Confirm-by-repeat helper that keeps the time of the last click for each instance.
 */
package com.normero.android.devlib.utils;

import android.content.Context;

/**
 * <p>
 * 双击处理基类：第一次点击提示msg，delayTime毫秒内再次点击执行afterDoubleClick
 * </p>
 */
public abstract class DoubleClick {

	protected Context mContext;

	private long lastClickTime;

	public DoubleClick(Context context) {
		mContext = context;
	}

	public void doDoubleClick(int delayTime, String msg) {
		long now = System.currentTimeMillis();
		// Example with delayTime 2000: clicks at 0 and 1500 ms run the action, and the reset to 0
		// makes a third click show msg again.
		if (now - lastClickTime < delayTime) {
			lastClickTime = 0;
			afterDoubleClick();
		} else {
			lastClickTime = now;
			ToastUtil.showShortMessage(mContext, msg);
		}
	}

	/**
	 * 双击后执行
	 */
	protected abstract void afterDoubleClick();
}
