/*
 * Immutable settings for AppUpdateService, built through Build: the URL to check and the parser
 * that turns the response body into a Version.
 */
package com.normero.android.devlib.common.upgrade;

import android.content.Context;

import com.normero.android.devlib.common.upgrade.internal.SimpleResponseDelivery;

/**
 * 检查更新的配置：检查地址和返回内容的解析
 */
public class AppUpdateServiceConfiguration {

	final String checkUpdateUrl;
	/**
	 * Package-private so that AppUpdateService reads both fields directly.
	 */
	final SimpleResponseDelivery responseDelivery;

	private AppUpdateServiceConfiguration(Build build) {
		checkUpdateUrl = build.checkUpdateUrl;
		responseDelivery = build.responseDelivery;
	}

	public static class Build {

		private String checkUpdateUrl;
		/**
		 * Defaults to the JSON parser, so only the URL has to be set; a URL that is never set
		 * stays null.
		 */
		private SimpleResponseDelivery responseDelivery = new SimpleResponseDelivery();

		public Build setCheckUpdateUrl(String checkUpdateUrl) {
			this.checkUpdateUrl = checkUpdateUrl;
			return this;
		}

		public Build setResponseDelivery(SimpleResponseDelivery responseDelivery) {
			this.responseDelivery = responseDelivery;
			return this;
		}

		public AppUpdateServiceConfiguration create(Context context) {
			return new AppUpdateServiceConfiguration(this);
		}
	}
}
