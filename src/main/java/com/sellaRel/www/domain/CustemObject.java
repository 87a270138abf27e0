/*
 * Wraps one public string; toString returns that string unchanged.
 */
package com.sellaRel.www.domain;

public class CustemObject {
	public String data = "";

	@Override
	public String toString() {
		return data;
	}
}
