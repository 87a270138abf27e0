// Stand-in for the Weibo SDK's single sign-on handler, acting for a Weibo app whose user
// approves: authorize hands the listener (on the main thread) a Bundle with uid, access_token and
// expires_in (seconds), the uid computed from the app key and the device (its ANDROID_ID stands
// for the Weibo account signed in there), the token from the uid and scope. authorizeCallBack has
// no Weibo screen result to read: authorize answers directly.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.UUID;

public class SsoHandler {
	private final Activity activity;
	private final AuthInfo authInfo;

	public SsoHandler(Activity activity, AuthInfo authInfo) {
		this.activity = activity;
		this.authInfo = authInfo;
	}

	public void authorize(WeiboAuthListener listener) {
		String device = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		String uid = String.valueOf(1000000000L + ((authInfo.getAppKey() + "|" + device).hashCode() & 0x7fffffff));
		final Bundle values = new Bundle();
		values.putString("uid", uid);
		values.putString("access_token", "2.00" + UUID.nameUUIDFromBytes((uid + "|" + authInfo.getScope()).getBytes()).toString().replace("-", ""));
		values.putString("expires_in", "157679999");
		new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(values));
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
