/*
 * Signals that a file already exists, passing its detail message straight up to MyException.
 */
package com.normero.android.devlib.exception;

/**
 * 文件已存在异常
 */
public class FileAlreadyExistException extends MyException {
	private static final long serialVersionUID = 1L;

	public FileAlreadyExistException(String detailMessage) {
		super(detailMessage);
	}
}
