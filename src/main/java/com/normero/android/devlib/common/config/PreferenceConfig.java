/*
 * Process-wide IConfig backed by one private SharedPreferences file. getPreferenceConfig creates
 * the single instance on its first call. Every getter and setter needs loadConfig to have run
 * first, because until then the preferences handle is null.
 */
package com.normero.android.devlib.common.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 基于SharedPreferences的配置，全应用共用一个实例
 */
public class PreferenceConfig implements IConfig {

	private static final String PREFERENCE_NAME = "preference_config";

	private static PreferenceConfig mPreferenceConfig;

	private final Context mContext;
	private SharedPreferences mPreferences;

	private PreferenceConfig(Context context) {
		// Holds the application context so the long-lived singleton never keeps an activity alive.
		mContext = context.getApplicationContext();
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance; the context passed on
	 * later calls is not used.
	 */
	public static synchronized PreferenceConfig getPreferenceConfig(Context context) {
		if (mPreferenceConfig == null) {
			mPreferenceConfig = new PreferenceConfig(context);
		}
		return mPreferenceConfig;
	}

	@Override
	public boolean isLoadConfig() {
		return mPreferences != null;
	}

	@Override
	public void loadConfig() {
		mPreferences = mContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	@Override
	public String getString(String key, String defaultValue) {
		return mPreferences.getString(key, defaultValue);
	}

	@Override
	public void setString(String key, String value) {
		// apply updates the in-memory values at once and writes to disk in the background, so a
		// get that follows sees the new value.
		mPreferences.edit().putString(key, value).apply();
	}

	@Override
	public int getInt(String key, int defaultValue) {
		return mPreferences.getInt(key, defaultValue);
	}

	@Override
	public void setInt(String key, int value) {
		mPreferences.edit().putInt(key, value).apply();
	}

	@Override
	public boolean getBoolean(String key, boolean defaultValue) {
		return mPreferences.getBoolean(key, defaultValue);
	}

	@Override
	public void setBoolean(String key, boolean value) {
		mPreferences.edit().putBoolean(key, value).apply();
	}
}
