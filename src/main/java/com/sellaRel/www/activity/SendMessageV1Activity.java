/*
 * Lets the user write a message to another baby profile and posts it to the server on a background
 * thread. initObject takes the target id from the "baby" intent extra. clickRightBt checks the
 * network, checks that the signed-in account has its own baby, and checks that the trimmed text is
 * not empty; only then does it start LoadComtentThread. On success the worker posts what=0 to
 * handler, which closes the progress dialog, shows a toast, returns RESULT_OK and finishes.
 */
package com.sellaRel.www.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.widget.EditText;

import com.sellaRel.www.R;
import com.sellaRel.www.http.HttpUtil;
import com.sellaRel.www.http.ICallServer;
import com.sellaRel.www.resourse.Constants;
import com.sellaRel.www.util.JudgeNetwork;
import com.sellaRel.www.util.UIUtil;

import java.util.HashMap;
import java.util.Map;

public class SendMessageV1Activity  extends BaseActivity {

	private EditText etIdea;
	private String content;
	private String babyDtoId;
	@Override
	protected void setLayout() {
		setContentView(R.layout.evaluation);
	}

	@Override
	protected void initObject() {
		titleName = getString(R.string.title_publish_msg);
		rightName = getString(R.string.confirm);
		
		// Null when the starting intent has no "baby" extra; the worker sends it unchanged as
		// toBabyId.
		babyDtoId = getIntent().getStringExtra("baby");
	}

	@Override
	protected void createView() {
		etIdea = (EditText) findViewById(R.id.etIdea);
	}

	@Override
	protected void viewAddListener() {

	}

	@Override
	protected void otherMethod() {

	}

	/**
	 * Created with the no-argument constructor during activity construction, so it is bound to the
	 * main looper and may touch the UI.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Runs before the switch, so any message closes the progress dialog, not only a
			// success.
			dismissProgressDialog();

			switch (msg.what) {
			case 0:
				UIUtil.showToast("发送成功");
				setResult(RESULT_OK);
				SendMessageV1Activity.this.finish();
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void clickRightBt() {
		if (!JudgeNetwork.isNetWorkAvailable()) {
			UIUtil.showToast(R.string.no_network);
			return;
		}
		if (Constants.mAccount.getBabyDto() == null) {
			UIUtil.showToast(R.string.remind_add_baby);
			return;
		}

		// Kept in a field rather than a local because LoadComtentThread reads it later on its own
		// thread.
		content = etIdea.getText().toString().trim();
		
		// Because of the trim above, text made only of spaces counts as empty and nothing is sent.
		if(content.equals("")){
			UIUtil.showToast("请填写发送信息");
		}else{
			showProgressDialog(R.string.pl_wait);
			new LoadComtentThread().start();
		}
	}
	
	/**
	 * Only callServerSuccess is overridden, so a success is the only outcome that reaches handler.
	 */
	class LoadComtentThread extends Thread {
		@Override
		public void run() {
			Map<String, String> param = new HashMap<String, String>();
			// Read again at run time from the shared account; clickRightBt has already checked
			// that getBabyDto() is not null.
			param.put("fromBabyId", Constants.mAccount.getBabyDto().getId());
			param.put("toBabyId", babyDtoId);
			param.put("content", content);

			HttpUtil.doPost("/mobile/message/send", param, new ICallServer() {
				@Override
				public void callServerSuccess(String json) {
					Message message = handler.obtainMessage();
					message.what = 0;
					handler.sendMessage(message);
				}
			});
		}
	}
	
}
