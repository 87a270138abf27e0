package com.sellaRel.www.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.android.pushservice.PushConstants;
import com.sellaRel.www.resourse.Constants;

/**
 * Baidu push receiver: the bind result of PushManager.startWork hands the push user id and
 * channel id, kept in Constants for push bind and unbind.
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (PushConstants.METHOD_BIND.equals(intent.getStringExtra(PushConstants.EXTRA_METHOD))) {
			Constants.pushUserId = intent.getStringExtra(PushConstants.EXTRA_USER_ID);
			Constants.pushChannelId = intent.getStringExtra(PushConstants.EXTRA_CHANNEL_ID);
		}
	}
}
