/*
 * Checked exception that only passes its detail message to Exception.
 */
package com.sellaRel.www.exception;

/**
 * Http异常 -- 400错误
 */
public class HttpBadRequestException extends Exception {
	
	private static final long serialVersionUID = 1L;

	public HttpBadRequestException(String detailMessage) {
		super(detailMessage);
	}
}
