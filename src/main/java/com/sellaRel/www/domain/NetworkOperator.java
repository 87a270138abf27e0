/*
 * Lists three carriers, each holding a one-character code in ISP.
 */
package com.sellaRel.www.domain;

public enum NetworkOperator {
	CHINA_MOBILE("1"), CHINA_UNICOM("2"), CHINA_TELECOM("3");
	public final String ISP;

	NetworkOperator(String network) {
		ISP = network;
	}

}
