/*
 * Logging wrapper using the fixed tag sellaRel; each level writes only while
 * DavidConstant.SHOW_NORMAL_LOG is true.
 */
package com.sellaRel.www.log;

import android.util.Log;

public class D {
	private static final String TAG = "sellaRel";

	public static void i(String msg) {
		if (DavidConstant.SHOW_NORMAL_LOG) {
			// String.valueOf turns a null message into the text null before it reaches Log.
			Log.i(TAG, String.valueOf(msg));
		}
	}

	public static void w(String msg) {
		if (DavidConstant.SHOW_NORMAL_LOG) {
			Log.w(TAG, String.valueOf(msg));
		}
	}

	public static void d(String msg) {
		if (DavidConstant.SHOW_NORMAL_LOG) {
			Log.d(TAG, String.valueOf(msg));
		}
	}
}
