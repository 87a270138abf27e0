// Stand-in for the Baidu push SDK's PushManager: the calls SplashActivity makes, as no-ops
// (no push service runs here).
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

	public static void startWork(Context context, int loginType, String apiKey) {
	}

	public static void setNotificationBuilder(Context context, int id, CustomPushNotificationBuilder builder) {
	}
}
