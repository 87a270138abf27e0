/*
 * Checked exception whose sole content is the detail message from the caller.
 */
package com.sellaRel.www.exception;

/**
 * Http异常 -- 500错误
 */
public class HttpInternalErrorException extends Exception {
	
	private static final long serialVersionUID = 1L;

	public HttpInternalErrorException(String detailMessage) {
		super(detailMessage);
	}
}
