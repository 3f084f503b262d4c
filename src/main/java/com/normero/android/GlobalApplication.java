/*
 * Sets up shared, process-wide state before any activity runs. It keeps the application context in
 * a static field, loads the preference-backed configuration and creates the Volley request queue.
 * It also configures Universal Image Loader to cache images in memory and on disk by default.
 */
package com.normero.android;

import android.app.Application;
import android.content.Context;

import com.normero.android.devlib.common.config.IConfig;
import com.normero.android.devlib.common.config.PreferenceConfig;
import com.normero.android.devlib.volley.RequestManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用基类：在第一个界面打开前准备好请求队列、图片加载器和配置
 */
public class GlobalApplication extends Application {

	private static Context mContext;

	private IConfig mConfig;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before anything else because SessionCookie reaches the configuration through this
		// static context.
		mContext = this;
		mConfig = PreferenceConfig.getPreferenceConfig(this);
		mConfig.loadConfig();
		RequestManager.init(this);
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).build();
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(options).build());
	}

	public static Context getContext() {
		return mContext;
	}

	public IConfig getPreferenceConfig() {
		return mConfig;
	}
}
