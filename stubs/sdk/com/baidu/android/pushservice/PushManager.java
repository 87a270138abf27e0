// Stand-in for the Baidu push SDK's PushManager. startWork binds as the real push service does:
// it hands the app's push receiver a bind result, a broadcast (PushConstants.ACTION_RECEIVE,
// method METHOD_BIND) to the app's own package with a user id and a channel id worked out from
// the api key and the package. No push service runs here; setNotificationBuilder is a no-op.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class PushManager {

	public static void startWork(Context context, int loginType, String apiKey) {
		UUID id = UUID.nameUUIDFromBytes((apiKey + "/" + context.getPackageName()).getBytes(StandardCharsets.UTF_8));
		Intent bind = new Intent(PushConstants.ACTION_RECEIVE).setPackage(context.getPackageName());
		bind.putExtra(PushConstants.EXTRA_METHOD, PushConstants.METHOD_BIND);
		bind.putExtra(PushConstants.EXTRA_USER_ID, Long.toString(id.getMostSignificantBits() >>> 1));
		bind.putExtra(PushConstants.EXTRA_CHANNEL_ID, Long.toString(id.getLeastSignificantBits() >>> 1));
		context.sendBroadcast(bind);
	}

	public static void setNotificationBuilder(Context context, int id, CustomPushNotificationBuilder builder) {
	}
}
