/*
 * Reports whether the device has a connected active network, using the application context held in
 * FrameApp.mApp.
 */
package com.sellaRel.www.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sellaRel.www.FrameApp;

public class JudgeNetwork {

	public static boolean isNetWorkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) FrameApp.mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network, or one that is still connecting, gives false.
		return info != null && info.isConnected();
	}
}
