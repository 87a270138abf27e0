/*
 * Shows the message thread between the current user's baby and the baby of the ReadMsg passed as
 * extra "data", and sends new messages. otherMethod calls loadComment, which checks the network
 * and the baby before starting LoadComtentThread. The parsed MessageInfo list reaches handler as
 * message 0 and replaces messageInfos. A successful send posts SENDMESSAGESUC, and the handler
 * then calls loadComment again, so a new message appears by reloading the whole thread. Both
 * threads read readMsg and the account's baby.
 */
package com.sellaRel.www.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sellaRel.www.R;
import com.sellaRel.www.adapter.SendMessageAdapter;
import com.sellaRel.www.domain.MessageInfo;
import com.sellaRel.www.domain.ReadMsg;
import com.sellaRel.www.http.HttpUtil;
import com.sellaRel.www.http.ICallServer;
import com.sellaRel.www.resourse.Constants;
import com.sellaRel.www.util.JsonTools;
import com.sellaRel.www.util.JudgeNetwork;
import com.sellaRel.www.util.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SendMessageActivity extends BaseActivity {

	private ListView lvList;
	private EditText etMessage;
	
	private TextView tvSend;

	private SendMessageAdapter adapter;
	private List<MessageInfo> messageInfos;
	private String messageText;
	private ReadMsg readMsg;

	/**
	 * Handler code for a finished send; it differs from 0, the code for a loaded list.
	 */
	private static final int SENDMESSAGESUC = 101;

	@Override
	protected void setLayout() {
		setContentView(R.layout.comment_main);
	}

	@Override
	protected void initObject() {
		titleName = getString(R.string.title_my_book);
		messageInfos = new ArrayList<MessageInfo>();
		readMsg = (ReadMsg) getIntent().getSerializableExtra("data");
		if(readMsg != null){
			// With readMsg present, the title names the other user; otherwise the title_my_book
			// string stays.
			titleName = "与"+ readMsg.getUserName()+"的消息";
		}
	}

	@Override
	protected void createView() {
		lvList = (ListView) findViewById(R.id.lvList);
		etMessage = (EditText) findViewById(R.id.etMessage);

		tvSend = (TextView) findViewById(R.id.tvSend);
		tvSend.setOnClickListener(this);

		// The adapter is bound up front over messageInfos, so addData and the handler can notify
		// it directly.
		adapter = new SendMessageAdapter(this, messageInfos);
		lvList.setAdapter(adapter);

	}

	@Override
	protected void viewAddListener() {

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tvSend:
			sendMessage();
			break;
		}
	}
	
	private void sendMessage(){
		messageText = etMessage.getText().toString().trim();
		// Whitespace-only text trims to "" and is rejected; the baby check keeps SendMessageThread
		// from reading the id of a null baby.
		if(messageText.equals("")){
			UIUtil.showToast("请输入信息");
		}else if(Constants.mAccount.getBabyDto() == null){
			UIUtil.showToast(R.string.remind_add_baby);
		}else{
			showProgressDialog(R.string.pl_wait);
			new SendMessageThread().start();
		}
	}

	/**
	 * Appends rather than replaces; a null list is ignored.
	 */
	private void addData(List<MessageInfo> newMessageInfos) {
		if (newMessageInfos != null) {
			messageInfos.addAll(newMessageInfos);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void otherMethod() {
		loadComment();
	}

	private void loadComment() {
		if (!JudgeNetwork.isNetWorkAvailable()) {
			UIUtil.showToast(R.string.no_network);
		} else if(Constants.mAccount.getBabyDto() == null){
			UIUtil.showToast(R.string.remind_add_baby);
		}else {
			showProgressDialog(R.string.pl_wait);
			new LoadComtentThread().start();
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			dismissProgressDialog();
			switch (msg.what) {
			case 0:
				List<MessageInfo> temp = (List<MessageInfo>) msg.obj;
				if (temp != null) {
					messageInfos.clear();
					messageInfos.addAll(temp);
					if (adapter == null) {
						adapter = new SendMessageAdapter(SendMessageActivity.this, messageInfos);
						lvList.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				}
				// Runs after every list load; after a send, this reload is what empties the input
				// box.
				etMessage.setText("");
				break;
			case SENDMESSAGESUC:
				loadComment();
				break;
			}
		};
	};

	class LoadComtentThread extends Thread {
		public void run() {
			String url = "/mobile/message/listByFromBaby";
			Map<String, String> param = new HashMap<String,String>();
			param.put("babyId",Constants.mAccount.getBabyDto().getId());
			// babyId is the current user's baby and fromBabyId is the other side's baby taken from
			// readMsg.
			param.put("fromBabyId", readMsg.getFromBabyId());

			HttpUtil.doPost(url, param, new ICallServer() {
				@Override
				public void callServerSuccess(String json) {
					List<MessageInfo> temp = JsonTools.toListBeanNoKey(json, MessageInfo.class);
					if(temp != null){
						Iterator<MessageInfo> iterator = temp.iterator();
						while(iterator.hasNext()){
							MessageInfo messageInfo = iterator.next();
							// Messages whose userName differs from the account nickname are marked
							// as left-side messages. With nickname "Ann", a message by "Bob" gets
							// setLeftMessage(true), and one by "Ann" is left unchanged.
							if(!messageInfo.getUserName().equals(Constants.mAccount.getNickName())){
								messageInfo.setLeftMessage(true);
							}
						}
					}
					Message message = handler.obtainMessage();
					message.what = 0;
					message.obj = temp;
					handler.sendMessage(message);
				}
			});
		};
	}

	class SendMessageThread extends Thread {
		public void run() {

			String url = "/mobile/message/send";
			Map<String, String> param = new HashMap<String,String>();
			param.put("fromBabyId", Constants.mAccount.getBabyDto().getId());
			// The reply goes to readMsg's fromBabyId, so the own baby is the sender and the other
			// baby the receiver.
			param.put("toBabyId", readMsg.getFromBabyId());
			param.put("content", messageText);

			HttpUtil.doPost(url, param, new ICallServer() {
				@Override
				public void callServerSuccess(String json) {
					// The response body is ignored and no list is attached; the handler reloads
					// the thread instead.
					Message message = handler.obtainMessage();
					message.what = SENDMESSAGESUC;
					handler.sendMessage(message);
				}
			});
		};
	}
}
