/*
 * Finds and finishes activities tracked in the shared list Constants.listActivity.
 */
package com.sellaRel.www.util;

import android.app.Activity;

import com.sellaRel.www.resourse.Constants;

import java.util.ArrayList;

public class ControlActivity {

	public static Activity getActivity(Class<?> cls) {
		for (Activity a : Constants.listActivity) {
			// A match that is already finishing is skipped, so this can return null even while
			// that activity is still listed.
			if (a.getClass().equals(cls) && !a.isFinishing()) {
				return a;
			}
		}
		return null;
	}

	public static void closeActivity(Class<?> cls) {
		// Loops over a copy, so removals from Constants.listActivity during the loop cannot break
		// the iteration.
		for (Activity a : new ArrayList<Activity>(Constants.listActivity)) {
			if (a.getClass().equals(cls)) {
				a.finish();
			}
		}
	}

	public static void closeAllActivity() {
		for (Activity a : new ArrayList<Activity>(Constants.listActivity)) {
			a.finish();
		}
	}
}
