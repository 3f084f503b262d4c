/*
 * Thrown by HttpInvoker when the response status is anything other than 200.
 */
package com.normero.android.devlib.exception;

/**
 * 服务器返回非200状态异常
 */
public class MyServerStatusException extends MyException {
	private static final long serialVersionUID = 1L;

	public MyServerStatusException(String detailMessage) {
		super(detailMessage);
	}
}
