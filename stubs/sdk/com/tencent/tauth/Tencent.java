// Stand-in for the QQ connect SDK's Tencent entry point, acting for a QQ app whose user approves:
// login hands the listener (on the main thread) {access_token, expires_in, openid}, the openid
// computed from the app id and the device (its ANDROID_ID stands for the QQ account signed in
// there), the token from the openid and scope. It keeps the token, expiry and openid
// LoginActivity sets; the session is valid while the token is unexpired. handleResultData has no
// QQ screen result to read: login answers directly.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.tencent.connect.QQToken;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
	private final String appId;
	private String accessToken;
	private long expiresAt;
	private String openId;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public static boolean handleResultData(Intent data, IUiListener listener) {
		return false;
	}

	public int login(Activity activity, String scope, IUiListener listener) {
		String device = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		String openid = hex(appId + "|" + device).toUpperCase();
		final JSONObject values = new JSONObject();
		try {
			values.put("ret", 0);
			values.put("openid", openid);
			values.put("access_token", hex(openid + "|" + scope));
			values.put("expires_in", "7776000");
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(values));
		return 0;
	}

	public void setAccessToken(String token, String expiresIn) {
		accessToken = token;
		expiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getOpenId() {
		return openId;
	}

	public boolean isSessionValid() {
		return accessToken != null && openId != null && System.currentTimeMillis() < expiresAt;
	}

	public QQToken getQQToken() {
		return new QQToken(openId);
	}

	static String hex(String s) {
		return UUID.nameUUIDFromBytes(s.getBytes()).toString().replace("-", "");
	}
}
