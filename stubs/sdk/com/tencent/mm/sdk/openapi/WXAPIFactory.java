// Stand-in for the WeChat SDK's factory: returns the local WXAPIImpl for the context and app id.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new WXAPIImpl(context, appId);
	}
}
