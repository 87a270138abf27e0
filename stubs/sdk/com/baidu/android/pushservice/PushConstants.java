// Stand-in for the Baidu push SDK's PushConstants: only the login type SplashActivity passes to
// PushManager.startWork.
package com.baidu.android.pushservice;

public class PushConstants {
	public static final int LOGIN_TYPE_API_KEY = 0;
}
