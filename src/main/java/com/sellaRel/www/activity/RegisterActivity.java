/*
 * Collects an email, password, nickname and gender, checks them locally, and posts them to the
 * register endpoint on a worker thread. The parsed Account comes back through a Handler. On
 * success it becomes the global account and is marked online, the login screen is closed through
 * ControlActivity, and ReadMainActivity is opened. The fields filled in confirmRegister are what
 * RegisterThread sends, so they must be set before the thread starts.
 */
package com.sellaRel.www.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.sellaRel.www.R;
import com.sellaRel.www.domain.Account;
import com.sellaRel.www.http.HttpUtil;
import com.sellaRel.www.http.ICallServer;
import com.sellaRel.www.log.D;
import com.sellaRel.www.resourse.Constants;
import com.sellaRel.www.util.ControlActivity;
import com.sellaRel.www.util.JsonTools;
import com.sellaRel.www.util.UIUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户注册
 *
 */
public class RegisterActivity extends BaseActivity {
	private EditText etName, etPwd, etConfirmPwd, etNickName;
	private String name, pwd, nickName;
	/**
	 * This default is the same value rb_1 sets, so a gender is sent even if the radio group is
	 * never touched.
	 */
	private String gender = "100201";
	private Button btConfirm;
	private RadioGroup rg_sex_option;// 选择性别
	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_register);
	}

	@Override
	protected void initObject() {
		titleName = getResources().getString(R.string.title_register);
	}

	@Override
	protected void createView() {
		etName = (EditText) findViewById(R.id.etName);
		etPwd = (EditText) findViewById(R.id.etPwd);
		etConfirmPwd = (EditText) findViewById(R.id.etConfirmPwd);
		etNickName = (EditText) findViewById(R.id.etNickName);
		rg_sex_option = (RadioGroup) findViewById(R.id.rg_sex_option);
		btConfirm = (Button) findViewById(R.id.btConfirm);
		btConfirm.setOnClickListener(this);
	}

	@Override
	protected void viewAddListener() {
		rg_sex_option
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Any other checked id leaves gender unchanged.
						switch (checkedId) {
						case R.id.rb_1:
							gender = "100201";
							break;
						case R.id.rb_2:
							gender = "100202";
							break;
						}
					}
				});
	}

	@Override
	protected void otherMethod() {
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btConfirm:
			confirmRegister();
			break;
		}
	}

	private void confirmRegister() {
		// All inputs are trimmed, so fields containing only spaces count as empty.
		name = etName.getText().toString().trim();
		pwd = etPwd.getText().toString().trim();
		nickName = etNickName.getText().toString().trim();
		String confirmPwd = etConfirmPwd.getText().toString().trim();
		// The mismatch check comes first. Two empty passwords therefore match and fall through to
		// the completeness check: with name "a" and both passwords empty, the "complete the info"
		// toast appears.
		if (!pwd.equals(confirmPwd)) {
			UIUtil.showToast("两次密码输入不一致");
		} else if (name.equals("") || pwd.equals("") || nickName.equals("")) {
			UIUtil.showToast("请完善信息");
		} else {
			showProgressDialog(R.string.pl_wait);
			new RegisterThread().start();
		}
	}

	class RegisterThread extends Thread {

		@Override
		public void run() {
			Map<String, String> param = new HashMap<String, String>(); // 存放接口字段数据
			param.put("gender", gender);
			param.put("nickName", nickName);
			// The name field is sent under the email key.
			param.put("email", name);
			param.put("password", pwd);

			HttpUtil.doPost("/mobile/user/regist2", param,
					new ICallServer() {
						@Override
						public void callServerSuccess(String json) {
							Account account = JsonTools.toSingleBean(json,
									Account.class);
							Message message = handler.obtainMessage();
							message.what = 0;
							message.obj = account;
							handler.sendMessage(message);
						}
					});

		}

	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			switch (msg.what) {
			case 0:
				// 注册成功，登录
				Account account = (Account) msg.obj;
				// A null Account (nothing parsed) only dismisses the dialog; the user stays on
				// this screen.
				if (account != null) {
					D.i("---注册后用户信息---" + account);
					Constants.mAccount = account;
					Constants.accountOnline = true;
					ControlActivity.closeActivity(LoginActivity.class);
					Intent intent = new Intent(RegisterActivity.this,
							ReadMainActivity.class);
					startActivity(intent);
				}
				break;
			}
		}
	};

}
