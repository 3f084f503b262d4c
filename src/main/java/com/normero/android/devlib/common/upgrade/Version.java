package com.normero.android.devlib.common.upgrade;

import com.normero.parent.update.Update;

/**
 * 服务器返回的版本信息(code, name, url, releaseNote, releaseTime，字段见Update)
 */
public class Version extends Update {
}
