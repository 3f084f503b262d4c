/*
 * Key-value settings store that must be loaded before it is read or written. isLoadConfig reports
 * whether that has happened, and each getter returns its default for an absent key.
 */
package com.normero.android.devlib.common.config;

/**
 * 应用配置的键值存储接口
 */
public interface IConfig {

	boolean isLoadConfig();

	/**
	 * 加载配置，之后才能读写
	 */
	void loadConfig();

	String getString(String key, String defaultValue);

	void setString(String key, String value);

	int getInt(String key, int defaultValue);

	void setInt(String key, int value);

	boolean getBoolean(String key, boolean defaultValue);

	void setBoolean(String key, boolean value);
}
