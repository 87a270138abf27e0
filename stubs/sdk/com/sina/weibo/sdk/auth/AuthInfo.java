// Stand-in for the Weibo SDK's app registration info: keeps the app key and scope the app
// registers, which SsoHandler's authorization reads.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
	private final String appKey;
	private final String scope;

	public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
		this.appKey = appKey;
		this.scope = scope;
	}

	public String getAppKey() {
		return appKey;
	}

	public String getScope() {
		return scope;
	}
}
