/*
 * Sends text shares and a login request to WeChat through the Tencent SDK. Each method builds a
 * new API handle and registers the app id. It goes on only when WeChat is installed and reports
 * API support; otherwise it shows a short toast.
 */
package com.sellaRel.www.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class MMUtils {
	//应用商店中的应用地址
	private static final String URL = "http://android.myapp.com/myapp/detail.htm?apkName=com.sellaRel.www";
	public static final String MM_APP_ID = "YOUR_WECHAT_APP_ID";

	/**
	 * 分享文字内容
	 * 
	 * @param context
	 * @param isFriend
	 * @param title
	 * @param description
	 * @param bmp
	 */
	public static void share(Context context, boolean isFriend, String title,
			String description, Bitmap bmp) {
		// The third argument, true, makes the SDK check the app signature.
		IWXAPI api = WXAPIFactory.createWXAPI(context,
				MMUtils.MM_APP_ID, true);
		api.registerApp(MMUtils.MM_APP_ID);
		boolean isAppInstalled = api.isWXAppInstalled();
		boolean isSupportWx = api.isWXAppSupportAPI();
		if (isAppInstalled && isSupportWx) {
			WXTextObject textObj = new WXTextObject();
			textObj.text = description;
			WXMediaMessage msg = new WXMediaMessage(textObj);
			msg.title = title;
			msg.description = description;
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The current time in milliseconds becomes the transaction id, which lets a later
			// response be matched to this request.
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			int wxsdkVersion = api.getWXAppSupportAPI();

			// The timeline scene is chosen only when isFriend is true and the installed WeChat
			// reports at least this API level. Otherwise the request keeps its default scene.
			if (wxsdkVersion >= 553779201 && isFriend) {
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
			}

			api.sendReq(req);
		} else {
			Toast.makeText(context, "未安装微信或该版本微信不支持API",
					Toast.LENGTH_SHORT).show();
		}
	}

	//微信登录
	public static void WXLogin(Context context) {
		IWXAPI api = WXAPIFactory.createWXAPI(context,
				MMUtils.MM_APP_ID, true);
		api.registerApp(MMUtils.MM_APP_ID);
		boolean isAppInstalled = api.isWXAppInstalled();
		boolean isSupportWx = api.isWXAppSupportAPI();
		if (isAppInstalled && isSupportWx) {
			final SendAuth.Req req = new SendAuth.Req();
			// Requests the user-info scope; the fixed state string is sent along and comes back
			// with the authorization response.
			req.scope = "snsapi_userinfo";
			req.state = "wechat_sdk_demo_test";
			api.sendReq(req);
		} else {
			Toast.makeText(context, "未安装微信或该版本微信不支持API",
					Toast.LENGTH_SHORT).show();
		}
	}
}
