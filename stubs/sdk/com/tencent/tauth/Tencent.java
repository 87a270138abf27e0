// Stand-in for the QQ connect SDK's Tencent entry point: keeps the token and openid LoginActivity
// sets; login and result handling do nothing (no QQ app here).
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.QQToken;

public class Tencent {
	private String accessToken;
	private String openId;

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public static boolean handleResultData(Intent data, IUiListener listener) {
		return false;
	}

	public int login(Activity activity, String scope, IUiListener listener) {
		return 0;
	}

	public void setAccessToken(String token, String expiresIn) {
		accessToken = token;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getOpenId() {
		return openId;
	}

	public boolean isSessionValid() {
		return accessToken != null && openId != null;
	}

	public QQToken getQQToken() {
		return new QQToken();
	}
}
