/*
 * Lets the user write a comment on a story, identified by the "storyId" extra, and post it from
 * the title bar's confirm button. clickRightBt checks the network and non-empty text, then a
 * worker thread posts the story id, the logged-in user's id and the text. On success the handler
 * shows a toast, returns RESULT_OK to the caller and closes.
 */
package com.sellaRel.www.activity;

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

/**
 *	意见反馈, 发表评论
 * 宝宝感想
 */
public class FeedbackActivity extends BaseActivity {

	private EditText etIdea;
	
	private String storyId;
	/**
	 * Set on the UI thread before the worker starts, so the thread reads the trimmed text the user
	 * confirmed.
	 */
	private String content;
	
	@Override
	protected void setLayout() {
		setContentView(R.layout.evaluation);
	}

	@Override
	protected void initObject() {
		titleName = getString(R.string.title_publish_comment);
		rightName = getString(R.string.confirm);
		storyId = getIntent().getStringExtra("storyId");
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
	
	@Override
	protected void clickRightBt() {
		if (!JudgeNetwork.isNetWorkAvailable()) {
			UIUtil.showToast(R.string.no_network);
			return;
		}
		
		// Trimming first means input made only of spaces counts as empty and gets the reminder
		// toast.
		content = etIdea.getText().toString().trim();
		if (!content.equals("")) {
			showProgressDialog(R.string.pl_wait);
			new LoadComtentThread().start();
		}else {
			UIUtil.showToast("亲，你还没有写评论呢！");
		}
	}
	
	/** 提交评论 */
	class LoadComtentThread extends Thread {

		@Override
		public void run() {
			Map<String, String> param = new HashMap<String, String>();
			param.put("storyId", storyId);
			// The user id comes from the account held in Constants.mAccount.
			param.put("userId", Constants.mAccount.getId());
			param.put("content", content);
			
			HttpUtil.doPost("/mobile/story/comment", param, new ICallServer() {
				@Override
				public void callServerSuccess(String json) {
					
					Message message = handler.obtainMessage();
					message.what = 0;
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
				UIUtil.showToast("操作成功");
				// RESULT_OK tells an activity that opened this one for a result that the comment
				// was posted.
				setResult(RESULT_OK);
				finish();
				break;
			default:
				break;
			}
		}

	};
}
