/*
 * Shows short toasts through the application context stored by initUIUtil.
 */
package com.sellaRel.www.util;

import android.content.Context;
import android.widget.Toast;

public class UIUtil {
	private static UIUtil instance;
	private static Context mContext;

	/**
	 * Must run before showToast, otherwise mContext is still null; keeping the application context
	 * avoids holding on to an activity.
	 */
	public static void initUIUtil(Context context) {
		mContext = context.getApplicationContext();
		instance = new UIUtil();
	}

	/**
	 * Returns null until initUIUtil has run.
	 */
	public static UIUtil getInstance() {
		return instance;
	}

	public static void showToast(String msg) {
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(int resId) {
		Toast.makeText(mContext, resId, Toast.LENGTH_SHORT).show();
	}
}
