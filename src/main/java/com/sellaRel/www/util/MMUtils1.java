/*
 * Shares a web page link to WeChat and starts WeChat login through the Tencent SDK. Each call
 * creates and registers its own API handle, then sends only if WeChat is installed and supports
 * the API; otherwise a toast appears. The share wraps the fixed URL constant in a webpage object
 * with the caller's title and description.
 */
package com.sellaRel.www.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class MMUtils1 {
	//用于微信分享的网站地址
	private static final String URL = "http://android.myapp.com/myapp/detail.htm?apkName=com.sellaRel.www";
	public static final String MM_APP_ID = "YOUR_WECHAT_APP_ID";

	/**
	 * 分享App应用网页
	 * 
	 * @param context
	 * @param isFriend
	 * @param title
	 * @param description
	 * @param bmp
	 */
	public static void share(Context context, boolean isFriend, String title,
			String description, Bitmap bmp) {
		IWXAPI api = WXAPIFactory.createWXAPI(context,
				MMUtils1.MM_APP_ID, true);
		api.registerApp(MMUtils1.MM_APP_ID);
		boolean isAppInstalled = api.isWXAppInstalled();
		boolean isSupportWx = api.isWXAppSupportAPI();
		if (isAppInstalled && isSupportWx) {
			WXWebpageObject webPage = new WXWebpageObject();
			// 分享的网址
			webPage.webpageUrl = String.format(URL);
			WXMediaMessage msg = new WXMediaMessage(webPage);
			msg.title = title;// 信息标题
			msg.description = description;// 信息描述
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// Each share gets a millisecond timestamp as its id, so the response can be tied to
			// it.
			req.transaction = String.valueOf(System.currentTimeMillis());// 标识唯一分享信息
			req.message = msg;
			int wxsdkVersion = api.getWXAppSupportAPI();
			// Requires both isFriend and a high enough API level; for example, isFriend false
			// always keeps the default scene, whatever the version.
			if (wxsdkVersion >= 553779201 && isFriend) {
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
			}
			api.sendReq(req);
		} else {
			Toast.makeText(context, "未安装微信或该版本微信不支持API",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Same flow as the share: check installation and support, then send an auth request with the
	 * user-info scope and a fixed state string.
	 */
	public static void WXLogin(Context context) {
		IWXAPI api = WXAPIFactory.createWXAPI(context,
				MMUtils1.MM_APP_ID, true);
		api.registerApp(MMUtils1.MM_APP_ID);
		boolean isAppInstalled = api.isWXAppInstalled();
		boolean isSupportWx = api.isWXAppSupportAPI();
		if (isAppInstalled && isSupportWx) {
			final SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "wechat_sdk_demo_test";
			api.sendReq(req);
		} else {
			Toast.makeText(context, "未安装微信或该版本微信不支持API",
					Toast.LENGTH_SHORT).show();
		}
	}
}
