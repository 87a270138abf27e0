// Stand-in for the Weibo SDK's Utility: generateGUID, a fresh random id per call.
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {

	public static String generateGUID() {
		return UUID.randomUUID().toString();
	}
}
