/*
 * Stores and sends the identify and token session values through the app configuration. save reads
 * them from a response header named Cookie, and send writes them back as a single Cookie request
 * header.
 */
package com.normero.android.devlib.volley;

import com.normero.android.GlobalApplication;
import com.normero.android.devlib.common.config.IConfig;
import com.normero.android.devlib.common.config.PreferenceConfig;
import com.normero.android.devlib.utils.StringUtils;

import java.util.Map;

/**
 * identify/token会话cookie的保存与发送，GsonMultiPartRequest与GsonCookieRequest共用
 */
final class SessionCookie {

	private static final String COOKIE_KEY = "Cookie";
	private static final String IDENTIFY="identify";
	private static final String TOKEN="token";

	private SessionCookie() {
	}

	/**
	 * 取应用配置，未加载时先加载
	 */
	static IConfig loadedConfig() {
		// Needs GlobalApplication.onCreate to have set the static context.
		IConfig config = PreferenceConfig.getPreferenceConfig(GlobalApplication.getContext());
		if (!config.isLoadConfig()) {
			config.loadConfig();
		}
		return config;
	}

	/**
	 * 保存响应头"Cookie"中的identify和token，见GsonMultiPartRequest.saveCustomSessionCookie
	 */
	static void save(IConfig config, final Map<String, String> headers) {
		// The header lookup is an exact match on the name Cookie.
		if (headers.containsKey(COOKIE_KEY)) {
			final String cookie = headers.get(COOKIE_KEY);
			if (!StringUtils.isEmpty(cookie)) {
				final String[] splitCookie = cookie.split(";");
				// Values are taken by position: identify=abc; token=xyz splits into identify=abc
				// and token=xyz, which stores abc and xyz. The names before '=' are not checked.
				final String[] splitIdentify = splitCookie[0].split("=");
				final String[] splitToken = splitCookie[1].split("=");
				final String newIdentify = splitIdentify[1];
				final String newToken = splitToken[1];
				config
						.setString(TOKEN,
								newToken);
				config
						.setString(IDENTIFY,
								newIdentify);
			}
		}
	}

	/**
	 * 把保存的identify和token放入请求头"Cookie"
	 */
	static void send(IConfig config, final Map<String, String> headers) {
		final String identify = config
				.getString(IDENTIFY, "");
		final String token = config
				.getString(TOKEN, "");
		// The cookie is sent only when both identify and token are stored. Otherwise the headers
		// are left as they were.
		if (identify.length() > 0 && token.length() > 0) {
			// Example: stored values abc and xyz produce the header identify=abc; token=xyz.
			headers.put(COOKIE_KEY, "identify" + "="
					+ identify + "; "+TOKEN+"=" + token);
		}
	}
}
