/*
 * Thrown by HttpInvoker when connecting or transferring fails.
 */
package com.normero.android.devlib.exception;

/**
 * 网络调用失败异常
 */
public class MyInvokeException extends MyException {
	private static final long serialVersionUID = 1L;

	public MyInvokeException(String detailMessage) {
		super(detailMessage);
	}
}
