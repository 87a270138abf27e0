// Stand-in for the Weibo SDK's app registration info: only constructed and handed to
// SsoHandler / sendRequest.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

	public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
	}
}
