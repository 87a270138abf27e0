/*
 * Checked exception built from a detail message and adding no fields.
 */
package com.sellaRel.www.exception;

/**
 * Http异常 -- 404错误
 */
public class HttpNotFoundException extends Exception {
	
	private static final long serialVersionUID = 1L;

	public HttpNotFoundException(String detailMessage) {
		super(detailMessage);
	}
}
