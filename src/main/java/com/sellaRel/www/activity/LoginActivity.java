/*
 * Signs a user in with email and password or through WeChat, QQ or Sina. Network calls run on
 * worker threads and report back through handler: what 0 carries the server's Account, and what
 * 200 carries the QQ profile. A non-null Account is stored in Constants, the credentials and an
 * auto-login flag are cached, and then either push binding runs or the app moves to
 * IntroductionActivity or ReadMainActivity, depending on the cached "introduces" flag. The QQ and
 * Sina paths end in LoginThreeThread, which needs mOpenId, nickName and userSource set beforehand.
 */
package com.sellaRel.www.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellaRel.www.R;
import com.sellaRel.www.cache.SharePCach;
import com.sellaRel.www.domain.Account;
import com.sellaRel.www.domain.BabyDto;
import com.sellaRel.www.domain.SinaUserInfo;
import com.sellaRel.www.http.HttpUtil;
import com.sellaRel.www.http.ICallServer;
import com.sellaRel.www.resourse.Constants;
import com.sellaRel.www.util.JsonTools;
import com.sellaRel.www.util.JudgeNetwork;
import com.sellaRel.www.util.MMUtils;
import com.sellaRel.www.util.UIUtil;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

	private EditText etName, etPwd;
	private Button btLogin;
	private TextView tvGetPwd;
	private TextView tvRegister;
	private String email, password;
	private ImageView login_wx,login_qq,login_sina;
	/**
	 * Static so that the static initOpenidAndToken can set the session on it; initObject creates
	 * it again each time it runs.
	 */
	private static Tencent mTencent;
	public String mAppid = "YOUR_QQ_APP_ID";
	private UserInfo mInfo;
	private String mOpenId;
	/**
	 * Third-party identity shared between the listeners, the handler and LoginThreeThread; the QQ
	 * and Sina entry points set userSource before starting their login.
	 */
	private String nickName, userSource;

	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_login);
	}

	@Override
	protected void initObject() {
		titleName = getResources().getString(R.string.title_login);
		mTencent = Tencent.createInstance(mAppid, this.getApplicationContext());
	}

	@Override
	protected void createView() {
		etName = (EditText) findViewById(R.id.etName);
		etPwd = (EditText) findViewById(R.id.etPwd);
		btLogin = (Button) findViewById(R.id.btLogin);
		tvGetPwd = (TextView) findViewById(R.id.tvGetPwd);
		tvRegister = (TextView) findViewById(R.id.tvRegister);
		login_sina = (ImageView) findViewById(R.id.login_sina);
		login_qq = (ImageView) findViewById(R.id.login_qq);
		login_wx = (ImageView) findViewById(R.id.login_wx);
		btLogin.setOnClickListener(this);
		tvGetPwd.setOnClickListener(this);
		login_qq.setOnClickListener(this);
		login_wx.setOnClickListener(this);
		login_sina.setOnClickListener(this);
		tvRegister.setOnClickListener(this);
	}

	@Override
	protected void viewAddListener() {
	}

	@Override
	protected void otherMethod() {

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btLogin:
			login();
			break;
		case R.id.login_qq:
			qqLogin();
			break;
		case R.id.login_wx:
			wxLogin();
			break;
		case R.id.login_sina:
			sinaLogin();
			break;
		case R.id.tvGetPwd:
			getPwd();
			break;
		case R.id.tvRegister:
			register();
			break;
		}
	}

	/**
	 * wx登录
	 */
	private void wxLogin() {

			// Cached credentials and the auto-login flag are cleared first, the same as in the QQ
			// and Sina paths. The screen closes right after handing off to MMUtils.WXLogin, so
			// this activity does not handle that login's result.
			SharePCach.removeShareCach("username");
			SharePCach.removeShareCach("userpwd");
			SharePCach.removeShareCach("needautologin");
			MMUtils.WXLogin(this);
			finish();

	}

	/**
	 * 登录
	 */
	private void login() {
		email = etName.getText().toString().trim();
		password = etPwd.getText().toString().trim();
		// Both fields are trimmed first, so input made only of spaces counts as empty and only
		// shows the toast.
		if (!email.equals("") && !password.equals("")) {
			showProgressDialog(R.string.pl_wait);
			new LoginThread().start();
		} else {
			UIUtil.showToast("请填写用户名或者密码");
		}
	}

	/**
	 * 登录-线程
	 */
	class LoginThread extends Thread {

		@Override
		public void run() {
			Map<String, String> param = new HashMap<String, String>();
			param.put("email", email);
			param.put("password", password);
			// Posts the trimmed fields that login() stored. The callback always posts message 0
			// with whatever toSingleBean returned.
			HttpUtil.doPost("/mobile/user/login2", param, new ICallServer() {
				public void callServerSuccess(String result) {
					Account mAccount = JsonTools.toSingleBean(result, Account.class);

					if (mAccount != null) {
						Log.i("shao", "babydto="+mAccount.getBabyDTO());
						//把json数据转化为javabean
						mAccount.setBabyDto(JsonTools.toSingleBean(mAccount.getBabyDTO(),BabyDto.class));
					}
					Message message = handler.obtainMessage();
					message.what = 0;
					message.obj = mAccount;
					handler.sendMessage(message);
				}
			});
		}
	}

	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			dismissProgressDialog();
			switch (msg.what) {
			case 0:
				Account mAccount = (Account) msg.obj;
				// A null Account ends the flow with the dialog dismissed and no message shown.
				if (mAccount != null) {
					Constants.mAccount = mAccount;
					Constants.accountOnline = true;
					SharePCach.saveStringCach("username", email);
					SharePCach.saveStringCach("userpwd", password);
					SharePCach.saveBooleanCach("needautologin", true);
					if (mAccount != null) {
						Log.i("shao", "log babydto=" + mAccount.getBabyDTO());

						// LoginThreeThread does not do the BabyDTO conversion that LoginThread
						// does, so the conversion is done here when BabyDto is still missing.
						if (mAccount.getBabyDto() == null) {
							Constants.mAccount.setBabyDto(JsonTools.toSingleBean(mAccount.getBabyDTO(), BabyDto.class));
						}
					}
					// 是否允许接受推送
					if (Constants.mAccount.getIsPush()) {
						// When push is on, navigation waits for the bind call in BaiduBindThread
						// instead of happening here.
						new BaiduBindThread().start();
					} else {
						if (!SharePCach.loadBooleanCach("introduces")) {
							Intent intent = new Intent(LoginActivity.this, IntroductionActivity.class);
							startActivity(intent);
							finish();
						} else {
							Intent intent = new Intent(LoginActivity.this, ReadMainActivity.class);
							startActivity(intent);
							finish();
						}
					}
				}
				break;

			// QQ profile from updateUserInfo. Only a response carrying "nickname" continues: the
			// open ID is taken from mTencent and the third-party login starts.
			case 200:
				JSONObject response = (JSONObject) msg.obj;
				if (response.has("nickname")) {
					try {
						mOpenId = mTencent.getOpenId();
						nickName = response.getString("nickname");
						new LoginThreeThread().start();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			}
		}
	};

	/**
	 * 百度推送绑定
	 */
	class BaiduBindThread extends Thread {

		public void run() {
			Map<String, String> param = new HashMap<String, String>();
			// Reads Constants.mAccount, so it must run only after the handler has stored the
			// account.
			param.put("userId", Constants.mAccount.getId());
			param.put("pushUserId", Constants.pushUserId);
			param.put("pushChannelId", Constants.pushChannelId);
			param.put("deviceType", "400401");// 设备类型 安卓
			String deviceToken = obtainDeviceToken();
			param.put("deviceToken", deviceToken);
			HttpUtil.doPost("/mobile/push/bind", param, new ICallServer() {
				public void callServerSuccess(String result) {
					// Navigation happens only when the bind response body is exactly empty; any
					// other body leaves the user on this screen.
					if ("".equals(result)) {
						if (!SharePCach.loadBooleanCach("introduces")) {
							Intent intent = new Intent(LoginActivity.this, IntroductionActivity.class);
							startActivity(intent);
							finish();
						} else {
							Intent intent = new Intent(LoginActivity.this, ReadMainActivity.class);
							startActivity(intent);
							finish();
						}
					}
				}
			});
		}
	}

	/**
	 * 找回密码
	 */
	private void getPwd() {
		Intent intent = new Intent(this, FindPwdActivity.class);
		startActivity(intent);
	}

	/**
	 * 注册
	 */
	private void register() {
		Intent intent = new Intent(this, RegisterActivity.class);
		startActivity(intent);
	}
	
	/**
	 * 登录-线程/第三方登录(新浪、腾讯)
	 */
	class LoginThreeThread extends Thread {

		/**
		 * userSource, mOpenId and nickName must already be set, by onActivityResult for Sina or by
		 * the handler's message 200 for QQ. The result goes through message 0, like a password
		 * login.
		 */
		public void run() {
			Map<String, String> param = new HashMap<String, String>();
			param.put("openId", mOpenId);
			param.put("userSource", userSource);
			param.put("nickName", nickName);
			HttpUtil.doPost("/mobile/user/loginByThird2", param, new ICallServer() {
				public void callServerSuccess(String result) {
					Account mAccount = JsonTools.toSingleBean(result, Account.class);
					Message message = handler.obtainMessage();
					message.what = 0;
					message.obj = mAccount;
					handler.sendMessage(message);
				}
			});
		}
	}

	private void sinaLogin() {
			SharePCach.removeShareCach("username");
			SharePCach.removeShareCach("userpwd");
			SharePCach.removeShareCach("needautologin");
			// Recorded now and read later by LoginThreeThread once SinaLoginActivity returns.
			userSource = "110103";
			Intent intent = new Intent(this, SinaLoginActivity.class);
			startActivityForResult(intent, 0);

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 is the Sina screen started in sinaLogin. It must return RESULT_OK with a
		// SinaUserInfo in the "data" extra, whose name and uid become the third-party identity.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			SinaUserInfo sinaUserInfo = (SinaUserInfo) data.getSerializableExtra("data");
			if (sinaUserInfo != null) {
				nickName = sinaUserInfo.getName();
				mOpenId = sinaUserInfo.getUid();
				showProgressDialog(R.string.pl_wait);
				new LoginThreeThread().start();
			}
		}
		if (requestCode == 10100) {
			if (resultCode == 10101) {
				// Hands the returned data to loginListener, which on a non-empty response stores
				// the session and then asks for the user profile.
				Tencent.handleResultData(data, loginListener);
			}
		}
	}

	// QQ登录
	private void qqLogin() {
			SharePCach.removeShareCach("username");
			SharePCach.removeShareCach("userpwd");
			SharePCach.removeShareCach("needautologin");
			// Without a network only a toast is shown, and the cached credentials have already
			// been cleared.
			if (!JudgeNetwork.isNetWorkAvailable()) {
				UIUtil.showToast(R.string.no_network);
			} else {
				userSource = "110102";
				mTencent.login(this, "all", loginListener);
			}

	}

	/**
	 * 自定义监听器实现IUiListener接口后，需要实现的3个方法onComplete onError onCancel
	 */
	IUiListener loginListener = new BaseUiListener() {
		// Runs only after BaseUiListener has rejected null or empty responses. It stores the
		// session first, because updateUserInfo checks that session before requesting the profile.
		@Override
		protected void doComplete(JSONObject values) {
			initOpenidAndToken(values);
			updateUserInfo();
		}
	};

	/**
	 * Reads access_token, expires_in and openid, and sets the session only when all three are
	 * non-empty. Any exception, such as a missing key, is ignored and leaves mTencent unchanged.
	 */
	public static void initOpenidAndToken(JSONObject jsonObject) {
		try {
			String token = jsonObject.getString("access_token");
			String expires = jsonObject.getString("expires_in");
			String openId = jsonObject.getString("openid");
			if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)) {
				mTencent.setAccessToken(token, expires);
				mTencent.setOpenId(openId);
			}
		} catch (Exception e) {
		}
	}

	private void updateUserInfo() {
		// With no valid session, for example when initOpenidAndToken skipped setting the token, no
		// profile request is made and the dialog is dismissed.
		if (mTencent != null && mTencent.isSessionValid()) {
			IUiListener listener = new IUiListener() {
				@Override
				public void onError(UiError e) {
				}

				@Override
				public void onComplete(final Object response) {
					// The profile is posted to handler as what 200, so the next step runs in
					// handleMessage.
					Message msg = new Message();
					msg.obj = response;
					msg.what = 200;
					handler.sendMessage(msg);
				}

				@Override
				public void onCancel() {
				}
			};
			mInfo = new UserInfo(this, mTencent.getQQToken());
			mInfo.getUserInfo(listener);

		} else {
			dismissProgressDialog();
		}
	}

	/**
	 * Checks the login response before calling doComplete, which subclasses override; errors show
	 * a toast, and cancel does nothing.
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
			if (null == response) {
				UIUtil.showToast("返回为空登录失败");
				return;
			}
			JSONObject jsonResponse = (JSONObject) response;
			// A JSONObject with no keys is treated the same as a null response.
			if (null != jsonResponse && jsonResponse.length() == 0) {
				UIUtil.showToast("返回为空登录失败");
				return;
			}
			doComplete((JSONObject) response);
		}

		protected void doComplete(JSONObject values) {

		}

		@Override
		public void onError(UiError e) {
			UIUtil.showToast("error:" + e.errorDetail);
		}

		@Override
		public void onCancel() {

		}
	}

	/**
	 * Tries the telephony device ID, then ANDROID_ID, then a fixed fallback string, so the bind
	 * request always gets a non-empty token.
	 */
	private String obtainDeviceToken() {
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		String deviceToken = tm.getDeviceId();
		if (TextUtils.isEmpty(deviceToken)) {
			deviceToken = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		if (TextUtils.isEmpty(deviceToken)) {
			deviceToken = "UnknownAndroidDevice";
		}

		return deviceToken;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
