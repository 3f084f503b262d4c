package com.normero.android.devlib.common.upgrade;

/**
 * 发现新版本时，用户的操作选项监听器
 */
public interface UserOptionsListener {

	/**
	 * 更新
	 * @param laterOnWifi 是否等到WiFi下再下载
	 */
	void doUpdate(boolean laterOnWifi);

	/**
	 * 忽略
	 */
	void doIgnore();
}
