// Own IWXAPI for the WeChat SDK stand-in: acts as an installed WeChat that supports the API and
// keeps the last sent request in lastReq for tests; handleIntent delivers nothing.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIImpl implements IWXAPI {
	public static BaseReq lastReq;

	@Override
	public boolean registerApp(String appId) {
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
		return true;
	}

	@Override
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		return false;
	}
}
