package com.sellaRel.www.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.android.pushservice.PushConstants;
import com.sellaRel.www.activity.PushMessageDetailActivity;
import com.sellaRel.www.resourse.Constants;

/**
 * Baidu push receiver: the bind result of PushManager.startWork hands the push user id and
 * channel id, kept in Constants for push bind and unbind; a tapped notification opens
 * PushMessageDetailActivity with the push's title, description and custom content.
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (PushConstants.METHOD_BIND.equals(intent.getStringExtra(PushConstants.EXTRA_METHOD))) {
			Constants.pushUserId = intent.getStringExtra(PushConstants.EXTRA_USER_ID);
			Constants.pushChannelId = intent.getStringExtra(PushConstants.EXTRA_CHANNEL_ID);
		} else if (PushConstants.ACTION_RECEIVER_NOTIFICATION_CLICK.equals(intent.getAction())) {
			Intent detail = new Intent(context, PushMessageDetailActivity.class);
			detail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			detail.putExtra("title", intent.getStringExtra(PushConstants.EXTRA_NOTIFICATION_TITLE));
			detail.putExtra("description", intent.getStringExtra(PushConstants.EXTRA_NOTIFICATION_CONTENT));
			detail.putExtra("customContentString", intent.getStringExtra(PushConstants.EXTRA_EXTRA));
			context.startActivity(detail);
		}
	}
}
