/*
 * Reads string meta-data entries declared in the manifest for the app's own package.
 */
package com.sellaRel.www.push;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class PushUtils {

	public static String getMetaValue(Context context, String key) {
		// Returns null for a null argument, for a package that is not found, when there is no
		// meta-data block, or when the key is absent.
		if (context == null || key == null) {
			return null;
		}
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (ai.metaData != null) {
				// Bundle.getString returns null when the value is stored as a non-string type,
				// such as a number.
				return ai.metaData.getString(key);
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return null;
	}
}
