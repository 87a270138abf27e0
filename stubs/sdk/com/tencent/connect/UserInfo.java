// Stand-in for the QQ connect SDK's user info request: getUserInfo does nothing (no QQ server
// here), so the listener is not called.
package com.tencent.connect;

import android.content.Context;

import com.tencent.tauth.IUiListener;

public class UserInfo {

	public UserInfo(Context context, QQToken token) {
	}

	public void getUserInfo(IUiListener listener) {
	}
}
