/*
 * Checked exception taking a detail message and adding nothing else.
 */
package com.sellaRel.www.exception;

/**
 * Http异常 -- UNKNOWN错误
 */
public class HttpUnknownException extends Exception {
	private static final long serialVersionUID = 1L;

	public HttpUnknownException(String detailMessage) {
        super(detailMessage);
    }
}
