// Stand-in for the Umeng analytics MobclickAgent: the page resume/pause hooks of the base
// screens, as no-ops.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
