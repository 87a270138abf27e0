/*
 * Shows a single received push message as the only entry in a chat-style list. The message text
 * comes from the "description" extra. When a ReadMsg arrives in the "data" extra, the title names
 * that user. A message input and a send view are bound, with this activity as the send view's
 * click listener.
 */
package com.sellaRel.www.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sellaRel.www.R;
import com.sellaRel.www.adapter.SendMessageAdapter;
import com.sellaRel.www.domain.MessageInfo;
import com.sellaRel.www.domain.ReadMsg;

import java.util.ArrayList;
import java.util.List;

public class PushMessageDetailActivity extends BaseActivity {

	private ListView lvList;
	private EditText etMessage;
	private TextView tvSend;
	private List<MessageInfo> messageInfos;
	private SendMessageAdapter adapter;
	private ReadMsg readMsg;
	private String messageText;

	/******************************************* 设置布局文件 **********************************/
	@Override
	protected void setLayout() {
		setContentView(R.layout.comment_main);
	}

	/******************************************* 初始化对象 **********************************/
	@Override
	protected void initObject() {
		titleName = getString(R.string.title_my_book);
		messageInfos = new ArrayList<MessageInfo>();
		readMsg = (ReadMsg) getIntent().getSerializableExtra("data");

		if (readMsg != null) {
			// Falls back to the default title string when no ReadMsg was passed.
			titleName = "与" + readMsg.getUserName() + "的消息";
		}
	};

	/******************************************* 绑定视图 **********************************/
	@Override
	protected void createView() {
		lvList = (ListView) findViewById(R.id.lvList);
		etMessage = (EditText) findViewById(R.id.etMessage);
		tvSend = (TextView) findViewById(R.id.tvSend);
		tvSend.setOnClickListener(this);

		adapter = new SendMessageAdapter(this, messageInfos);
		lvList.setAdapter(adapter);

		// Receive message
		Intent intent = getIntent();
		// If the extra is absent, the entry's content is null.
		String description = intent.getStringExtra("description");

		MessageInfo msgInfo = new MessageInfo();
		msgInfo.setContent(description);
		msgInfo.setUserName("");
		msgInfo.setCreateDate("2014");
		// Flags the entry as a left-hand message for the adapter, the side used for received
		// messages.
		msgInfo.setLeftMessage(true);
		// Clearing first keeps the list at exactly one entry even if createView runs again.
		messageInfos.clear();
		messageInfos.add(msgInfo);

		if (adapter == null) {
			adapter = new SendMessageAdapter(this, messageInfos);
			lvList.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/******************************************* 添加事件监听 **********************************/
	@Override
	protected void viewAddListener() {
	}

	/******************************************* 执行其他方法 **********************************/
	@Override
	protected void otherMethod() {
	}

}
