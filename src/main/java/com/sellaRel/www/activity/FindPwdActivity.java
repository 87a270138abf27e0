/*
 * Password recovery screen: the user enters an email and taps the title bar's button to request a
 * recovery mail. A non-empty, trimmed address is posted by a worker thread, and a success callback
 * makes the handler show "mail sent" and close the screen.
 */
package com.sellaRel.www.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.EditText;

import com.sellaRel.www.R;
import com.sellaRel.www.http.HttpUtil;
import com.sellaRel.www.http.ICallServer;
import com.sellaRel.www.util.UIUtil;

import java.util.HashMap;
import java.util.Map;

/** 密码找回页面
 */
public class FindPwdActivity extends BaseActivity {

	private EditText etEmail;

	private String email;// 邮箱地址
	
	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_find_pwd);
	}

	@Override
	protected void initObject() {
		titleName = getString(R.string.title_findpwd);
		
		rightName = getString(R.string.r_find);
	}
	
	@Override
	protected void createView() {
		etEmail = (EditText) findViewById(R.id.etEmail);
	}
	
	@Override
	protected void clickRightBt() {
		// Only emptiness is checked. Any other trimmed text is sent to the server as the email.
		email = etEmail.getText().toString().trim();
		if (email.equals("")) {
			UIUtil.showToast("请输入邮箱地址");
		}else {
			// The dialog stays up until the handler's message arrives, and the handler dismisses
			// it first.
			showProgressDialog(R.string.pl_wait);
			new UpdateEmailThread().start();
		}
	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			switch (msg.what) {
			case 0:// 邮件已发送
				updatePwdEnd();
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void viewAddListener() {
	}

	@Override
	protected void otherMethod() {
		
	}
	
	class UpdateEmailThread extends Thread {
		@Override
		public void run() {
			
			Map<String, String> param = new HashMap<String, String>();
			// The email field is written on the UI thread before start(), so this thread sees the
			// value that was entered.
			param.put("email", email);
			
			HttpUtil.doPost("/mobile/user/findPassword", param, new ICallServer() {
				@Override
				public void callServerSuccess(String json) {
					// 请求成功，返回
					Message message = handler.obtainMessage();
					message.what = 0;
					handler.sendMessage(message);
				}
			});
		}
	}
	
	/** 找回密码邮件发送完成 */
	private void updatePwdEnd() {
		// Closes the screen after confirming that the recovery mail was sent.
		UIUtil.showToast("邮件已发送");
		finish();
	}
}
