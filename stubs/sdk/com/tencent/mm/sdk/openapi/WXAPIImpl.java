// Own IWXAPI for the WeChat SDK stand-in, acting for an installed WeChat that supports the API and
// whose user approves. sendReq keeps the request in lastReq, so a run can read what would be sent
// (a share is taken as sent); for a SendAuth.Req it starts the app's wxapi.WXEntryActivity with
// the approval, as WeChat does: errCode OK and a code computed from the app id, scope and the
// device (its ANDROID_ID stands for the WeChat account signed in there).
// handleIntent turns such an intent into a SendAuth.Resp for the handler's onResp.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.UUID;

public class WXAPIImpl implements IWXAPI {
	static final String COMMAND_TYPE = "_wxapi_command_type";
	static final int COMMAND_SENDAUTH = 1;

	public static BaseReq lastReq;

	private final Context context;
	private String appId;

	WXAPIImpl(Context context, String appId) {
		this.context = context;
		this.appId = appId;
	}

	@Override
	public boolean registerApp(String appId) {
		this.appId = appId;
		return true;
	}

	@Override
	public boolean isWXAppInstalled() {
		return true;
	}

	@Override
	public boolean isWXAppSupportAPI() {
		return true;
	}

	@Override
	public int getWXAppSupportAPI() {
		return 553779201;
	}

	@Override
	public boolean sendReq(BaseReq req) {
		lastReq = req;
		if (req instanceof SendAuth.Req) {
			SendAuth.Req auth = (SendAuth.Req) req;
			String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			Intent intent = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra(COMMAND_TYPE, COMMAND_SENDAUTH);
			intent.putExtra("_wxapi_baseresp_errcode", BaseResp.ErrCode.ERR_OK);
			intent.putExtra("_wxapi_sendauth_resp_token", UUID.nameUUIDFromBytes((appId + "|" + auth.scope + "|" + device).getBytes()).toString().replace("-", ""));
			context.startActivity(intent);
		}
		return true;
	}

	@Override
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		if (intent.getIntExtra(COMMAND_TYPE, 0) != COMMAND_SENDAUTH) {
			return false;
		}
		SendAuth.Resp resp = new SendAuth.Resp();
		resp.errCode = intent.getIntExtra("_wxapi_baseresp_errcode", 0);
		resp.code = intent.getStringExtra("_wxapi_sendauth_resp_token");
		handler.onResp(resp);
		return true;
	}
}
