// Stand-in for the Weibo SDK's single sign-on handler: authorize and the result hook do nothing
// (no Weibo app here), so the listener is not called.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {

	public SsoHandler(Activity activity, AuthInfo authInfo) {
	}

	public void authorize(WeiboAuthListener listener) {
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
