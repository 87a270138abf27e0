/*
 * Completes WeChat login: the SDK delivers the authorization response to onResp, which stores the
 * code and starts a chain of background threads linked through wxhandler. TokenThread exchanges
 * the code for a token, UserInfoThread fetches the profile, LoginThreeThread posts it to the app's
 * third-party login endpoint, and the WX_LOGIN case stores the returned Account in Constants and
 * then starts push binding or opens ReadMainActivity. The steps pass data through the fields code,
 * wxtoken and wxuser, each reading what the step before wrote.
 */
package com.sellaRel.www.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.sellaRel.www.activity.ReadMainActivity;
import com.sellaRel.www.domain.Account;
import com.sellaRel.www.domain.BabyDto;
import com.sellaRel.www.domain.WXToken;
import com.sellaRel.www.domain.WXUserInfo;
import com.sellaRel.www.http.HttpUtil;
import com.sellaRel.www.http.ICallServer;
import com.sellaRel.www.http.OKHttpConnectionUtil;
import com.sellaRel.www.resourse.Constants;
import com.sellaRel.www.util.JsonTools;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI mApi;
	private String code = "";
	private WXToken wxtoken = null;
	private WXUserInfo wxuser = null;
	private final static int GET_TOKEN = 1;
	private final static int GET_USERINFO = 2;
	private final static int GET_USERINFOSUCCESS = 3;
	private final static int WX_LOGIN = 4;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		mApi.registerApp("YOUR_WX_APP_ID");
		// handleIntent parses the SDK intent and calls back onReq or onResp on this activity.
		mApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent makes getIntent return the new one when the activity is
		// reused.
		setIntent(intent);
		mApi.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq arg0) {
	}

	@Override
	public void onResp(BaseResp baseResp) {
		// Only ERR_OK starts the login chain; any other code, such as a cancelled login, just
		// finishes.
		switch (baseResp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			try {
				// The cast assumes an auth response; a ClassCastException from any other response
				// type is caught and printed.
				code = ((SendAuth.Resp) baseResp).code;
				new TokenThread().start();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		// finish is called for every response, including ERR_OK right after TokenThread is
		// started.
		finish();
	}

	/**
	 * 取得设备Token标识
	 */
	private String obtainDeviceToken() {
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// Falls back from the telephony device id to ANDROID_ID and then to a fixed string, so the
		// returned value is never empty.
		String udid = tm.getDeviceId();
		if (TextUtils.isEmpty(udid)) {
			udid = Settings.Secure.getString(getContentResolver(),
					Settings.Secure.ANDROID_ID);
		}
		if (TextUtils.isEmpty(udid)) {
			udid = "UnknownAndroidDevice";
		}
		return udid;
	}

	/**
	 * 百度推送绑定信息
	 */
	class BaiduBindThread extends Thread {

		@Override
		public void run() {
			Map<String, String> param = new HashMap<String, String>();
			param.put("userId", Constants.mAccount.getId());
			param.put("pushUserId",Constants.pushUserId);
			param.put("pushChannelId",Constants.pushChannelId);
			param.put("deviceType", "400401");
			String Token = obtainDeviceToken();//获取设备ID
			param.put("deviceToken",Token);
			HttpUtil.doPost("/mobile/push/bind", param, new ICallServer() {

				@Override
				public void callServerSuccess(String result) {
					// Only an empty result string opens ReadMainActivity; any other result leaves
					// navigation untouched.
					if("".equals(result)){
						Intent intent = new Intent(WXEntryActivity.this, ReadMainActivity.class);
						startActivity(intent);
						finish();
					}

				}
			});
		}

	}
	/**
	 * 第三方登陆线程类
	 */
	class LoginThreeThread extends Thread{

		@Override
		public void run() {
			String channel = "110104";
			Map<String, String> param = new HashMap<String, String>();
			// wxuser was assigned by UserInfoThread before it sent GET_USERINFOSUCCESS, which is
			// what started this thread.
			param.put("openId", wxuser.getUnionid());
			param.put("userSource", channel);
			param.put("nickName",wxuser.getNickname());
			HttpUtil.doPost("/mobile/user/loginByThird2", param, new ICallServer() {
				@Override
				public void callServerSuccess(String result) {
					Account mAccount = JsonTools.toSingleBean(result,Account.class);
					Log.i("WXEntryActivity","babydto="+(mAccount!=null?mAccount.getBabyDTO():null));
					if(mAccount!=null){
						// The babyDTO value comes back as a JSON string and is parsed into a
						// BabyDto object.
						mAccount.setBabyDto(JsonTools.toSingleBean(mAccount.getBabyDTO(),BabyDto.class));
					}
					// The Account goes to wxhandler so that Constants updates and activity starts
					// happen on the thread that owns the handler.
					Message msg = wxhandler.obtainMessage();
					msg.what = WX_LOGIN;
					msg.obj = mAccount;
					wxhandler.sendMessage(msg);
				}
			});



		}

	}
	//线程获取微信token
	class  TokenThread extends Thread{

		@Override
		public void run() {
			// The base URL can be overridden with the weixin.api.url system property; otherwise
			// the public API host is used.
			String wxLogin = System.getProperty("weixin.api.url", "https://api.weixin.qq.com") + "/sns/oauth2/access_token?appid=" +
					"YOUR_WX_APP_ID"+"&secret="+"YOUR_WX_APP_SECRET"+"&" +
					"code="+code+"&grant_type=authorization_code";
			try {
				String result = OKHttpConnectionUtil.doGet(wxLogin, null);
				// A response containing "errcode" counts as failure, and the chain stops with no
				// message sent.
				if(!result.contains("errcode")){
					wxtoken = JsonTools.toSingleBean(result,WXToken.class);
					Message msg = new Message();
					msg.what = GET_USERINFO;
					msg.obj = wxtoken;
					wxhandler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}
	//线程获取储存用户信息
	class  UserInfoThread extends Thread{

		@Override
		public void run() {
			// Reads the token and openid that TokenThread stored before posting GET_USERINFO.
			String geturl =System.getProperty("weixin.api.url", "https://api.weixin.qq.com") + "/sns/userinfo?access_token="+wxtoken.getAccess_token()+
					"&openid="+wxtoken.getOpenid();
			try {
				String result = OKHttpConnectionUtil.doGet(geturl, null);
				wxuser = JsonTools.toSingleBean(result,WXUserInfo.class);
				wxhandler.sendEmptyMessage(GET_USERINFOSUCCESS);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}
	/**
	 * Created when the activity is constructed, so handleMessage runs on that thread's looper;
	 * each case starts the next step of the chain.
	 */
	Handler wxhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case GET_USERINFO:
					new UserInfoThread().start();
					break;
				case GET_USERINFOSUCCESS:
					new LoginThreeThread().start();
					break;
				case WX_LOGIN://第三方登录结果获取,判断是否调用百度推送绑定
					Account mAccount = (Account) msg.obj;
					if (mAccount != null) {
						// Publishing the account in Constants marks the user as logged in for the
						// rest of the app.
						Constants.mAccount = mAccount;
						Constants.accountOnline = true;
						// Push-enabled accounts navigate only after the bind call returns an empty
						// result; others open ReadMainActivity at once.
						if (Constants.mAccount.getIsPush()) {
							new BaiduBindThread().start();
						} else {
							Intent intent = new Intent(WXEntryActivity.this, ReadMainActivity.class);
							startActivity(intent);
							finish();
						}
					}
						break;
				default:
					break;
			}
		}
	};

	private class WXAsyncTask extends AsyncTask<Object, Object, Object> {

		@Override
		protected Object doInBackground(Object... params) {
			String result = "";
			// Uses the fixed public host, not the weixin.api.url property read by TokenThread.
			String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" +
					"YOUR_WX_APP_ID"+"&secret="+"YOUR_WX_APP_SECRET"+"&" +
					"code="+code+"&grant_type=authorization_code";
			Map<String, String> map = null;
			try {
				result = OKHttpConnectionUtil.doPost(url, map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Object obj) {
			super.onPostExecute(obj);
			String res = (String) obj;
			try {
				// The raw token response goes to HttpUtil.doDataParse with a callback that does
				// nothing with the parsed result.
				HttpUtil.doDataParse(res, new ICallServer() {
					
					@Override
					public void callServerSuccess(String result) {
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
}
