/*
 * Checked exception holding nothing but a detail message, given to Exception.
 */
package com.sellaRel.www.exception;

/**
 * Http异常 -- 403错误
 */
public class HttpForbiddenException extends Exception {
	
	private static final long serialVersionUID = 1L;

	public HttpForbiddenException(String detailMessage) {
		super(detailMessage);
	}
}
