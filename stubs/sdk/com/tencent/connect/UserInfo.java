// Stand-in for the QQ connect SDK's user info request, acting for QQ's server: getUserInfo hands
// the listener (on the main thread) the profile of the token's user, {ret, msg, nickname,
// gender}, the nickname computed from the openid.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.tauth.IUiListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	public void getUserInfo(IUiListener listener) {
		final JSONObject info = new JSONObject();
		try {
			info.put("ret", 0);
			info.put("msg", "");
			info.put("nickname", "QQ" + token.getOpenId().substring(0, 6));
			info.put("gender", "男");
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(info));
	}
}
