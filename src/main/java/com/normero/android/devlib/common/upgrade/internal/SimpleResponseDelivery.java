/*
 * Default parser for update responses, which reads the body as JSON for Version. A subclass passed
 * to Build.setResponseDelivery can parse another format.
 */
package com.normero.android.devlib.common.upgrade.internal;

import com.normero.android.devlib.common.upgrade.Version;
import com.normero.android.devlib.utils.GsonUtil;

/**
 * 把检查更新的返回内容解析为Version，默认按JSON解析
 */
public class SimpleResponseDelivery {

	public Version parserResponse(String jsonstr) {
		return GsonUtil.fromJson(jsonstr, Version.class);
	}
}
