/*
 * A do-nothing UserOptionsListener: both update and ignore callbacks accept the user's choice and
 * take no action.
 */
package com.normero.android.devlib.common.upgrade.internal;

import com.normero.android.devlib.common.upgrade.UserOptionsListener;

/**
 * 下载新版本时，用户的操作选项监听器
 */
public class SimpleUserOptionsListener implements UserOptionsListener {
	@Override
	public void doUpdate(boolean laterOnWifi) {
	}

	@Override
	public void doIgnore() {
	}
}
