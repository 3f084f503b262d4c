/*
 * Checked base exception carrying only a message; the HTTP errors extend it.
 */
package com.normero.android.devlib.exception;

/**
 * 自定义异常基类，只带消息
 */
public class MyException extends Exception {
	private static final long serialVersionUID = 1L;

	public MyException(String detailMessage) {
		super(detailMessage);
	}
}
