/*
 * Checked exception that carries just a detail message to its superclass.
 */
package com.sellaRel.www.exception;

/**
 * Http异常 -- 401错误
 */
public class HttpUnauthorizedException extends Exception {
	
	private static final long serialVersionUID = 1L;

	public HttpUnauthorizedException(String detailMessage) {
		super(detailMessage);
	}
}
