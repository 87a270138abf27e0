/*
 * Shows the messages for the account's current baby. The user can open a message, delete one by
 * long press, or clear them all with the title's right button. Three worker threads call the list,
 * clean and delete endpoints and report back through handler: message 0 carries the loaded list,
 * CLEARSUC empties it, and DELETE starts a fresh load. deleteReadMsg links the long press, the
 * confirm dialog and DeleteMessageThread, so it must be set before the dialog's first button is
 * pressed.
 */
package com.sellaRel.www.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.sellaRel.www.R;
import com.sellaRel.www.adapter.MyMessageAdapter;
import com.sellaRel.www.domain.ReadMsg;
import com.sellaRel.www.http.HttpUtil;
import com.sellaRel.www.http.ICallServer;
import com.sellaRel.www.resourse.Constants;
import com.sellaRel.www.util.JsonTools;
import com.sellaRel.www.util.JudgeNetwork;
import com.sellaRel.www.util.UIUtil;
import com.sellaRel.www.widgets.DialogView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyMessageActivity extends BaseActivity {
	private ListView lvList;
	private List<ReadMsg> readMsgs;
	/**
	 * Message chosen by the last long press; DeleteMessageThread reads it after the user confirms.
	 */
	private ReadMsg deleteReadMsg;
	private MyMessageAdapter adapter;
	private DialogView dialog;
	public Dialog explainDialog;
	private DialogView.DialogViewClickListener dialogListener;
	public static final int DIALOG_BUTTON_DOUBLE = 2; // 两个按钮
	private static final int DIALOG_MODE_NO_CONTENT = 0;// 只有标题，
	private static final int DIALOGVIEW_DEFAULT_THEME = 0;

	private TextView tvName;
	private TextView tvDelete ;
	/**
	 * Codes for handler's switch, alongside 0 for the list-loaded result.
	 */
	private static final int CLEARSUC = 101;
	private static final int DELETE = 102;


	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_mymsg);
	}

	@Override
	protected void initObject() {
		titleName = getString(R.string.title_my_msg);
		rightName = getString(R.string.r_clear);
		readMsgs = new ArrayList<ReadMsg>();

	}

	@Override
	protected void createView() {
		lvList = (ListView) findViewById(R.id.lvList);
		// Button index 0 confirms, which closes the dialog and starts the delete request for
		// deleteReadMsg; index 1 only closes the dialog.
		dialogListener = new DialogView.DialogViewClickListener() {
			@Override
			public void onClick(int index) {
				if (index == 0) {
					dialog.dismiss();
					new DeleteMessageThread().start();
				} else if (index == 1) {
					dialog.dismiss();
				}
			}
		};
	}

	@Override
	protected void viewAddListener() {
		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ReadMsg readMsg = (ReadMsg) parent.getItemAtPosition(position);
				if (readMsg != null) {
					Intent intent = new Intent(MyMessageActivity.this, SendMessageActivity.class);
					intent.putExtra("data", readMsg);
					startActivity(intent);
				}
			}
		});
		lvList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				ReadMsg readMsg = (ReadMsg) parent.getItemAtPosition(position);
				deleteReadMsg = readMsg;
				if (readMsg != null) {
					showDeleteDialog();
				}
				// Returning true consumes the long press, so the item click that opens
				// SendMessageActivity does not also fire.
				return true;
			}
		});
	}

	@Override
	protected void clickRightBt() {
		super.clickRightBt();
		// The right title button clears every message of the baby, after the same network and baby
		// checks that loading uses.
		clearMsg();
	}

	@Override
	protected void otherMethod() {
		loadComment();
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs for every message code, so the progress dialog shown by a load or a clear is
			// closed before the result is applied.
			dismissProgressDialog();
			switch (msg.what) {
				case 0:
					List<ReadMsg> temp = (List<ReadMsg>) msg.obj;
					if (temp != null) {
						readMsgs.clear();
						readMsgs.addAll(temp);
						if (adapter == null) {
							adapter = new MyMessageAdapter(MyMessageActivity.this, readMsgs);
							lvList.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}
					}

					break;
				case CLEARSUC:
					// On a successful clean the local list is emptied without a reload, and the
					// adapter, if one exists, redraws as empty.
					readMsgs.clear();
					if(adapter!=null){
						adapter.notifyDataSetChanged();
					}
					break;
				case DELETE:
					// After a delete succeeds, the whole list is reloaded from the server rather
					// than the row being removed locally, with a new progress dialog for the
					// reload.
					showProgressDialog(R.string.pl_wait);
					new LoadComtentThread().start();
					break;
			}
		}
	};

	private void clearMsg() {
		if (!JudgeNetwork.isNetWorkAvailable()) {
			UIUtil.showToast(R.string.no_network);
		} else if (Constants.mAccount.getBabyDto() == null) {
			UIUtil.showToast(R.string.remind_add_baby);
		} else {
			showProgressDialog(R.string.pl_wait);
			new ClearThread().start();
		}
	}

	private void loadComment() {
		if (!JudgeNetwork.isNetWorkAvailable()) {
			UIUtil.showToast(R.string.no_network);
		} else if (Constants.mAccount.getBabyDto() == null) {
			UIUtil.showToast(R.string.remind_add_baby);
		} else {
			showProgressDialog(R.string.pl_wait);
			new LoadComtentThread().start();
		}
	}

	class ClearThread extends Thread {
		@Override
		public void run() {
			Map<String, String> param = new HashMap<String, String>();
			// Relies on the baby check in clearMsg; getBabyDto() must not be null when this runs.
			param.put("babyId", Constants.mAccount.getBabyDto().getId());
			HttpUtil.doPost("/mobile/message/clean", param, new ICallServer() {

				@Override
				public void callServerSuccess(String json) {
					Message message = handler.obtainMessage();
					message.what = CLEARSUC;
					handler.sendMessage(message);
				}
			});
		}
	}

	class LoadComtentThread extends Thread {
		@Override
		public void run() {
			Map<String, String> param = new HashMap<String, String>();
			param.put("babyId", Constants.mAccount.getBabyDto().getId());
			HttpUtil.doPost("/mobile/message/list", param, new ICallServer() {

				@Override
				public void callServerSuccess(String json) {
					// The parsed list may be null; it is still posted, and the handler then leaves
					// the rows unchanged.
					List<ReadMsg> temp = JsonTools.toListBeanNoKey(json, ReadMsg.class);
					Message message = handler.obtainMessage();
					message.what = 0;
					message.obj = temp;
					handler.sendMessage(message);
				}
			});
		}
	}


	public void showDeleteDialog() {
		// Title-only dialog with two buttons whose clicks go to dialogListener.
		dialog = new DialogView(this, DIALOGVIEW_DEFAULT_THEME, DIALOG_MODE_NO_CONTENT, DIALOG_BUTTON_DOUBLE, "确定删除", null, dialogListener);
		dialog.show();
	}


	class DeleteMessageThread extends Thread {
		@Override
		public void run() {
			Map<String, String> param = new HashMap<String, String>();
			// deleteReadMsg is read when the thread runs, so it must still hold the long-pressed
			// message at that point.
			param.put("messageId", deleteReadMsg.getId());
			HttpUtil.doPost("/mobile/message/delete", param, new ICallServer() {

				@Override
				public void callServerSuccess(String json) {
					Message message = handler.obtainMessage();
					message.what = DELETE;
					handler.sendMessage(message);
				}
			});
		}
	}

	public void dissExplainDialog() {
		// Dismisses only a dialog that exists and is showing, so it can be called when no dialog
		// is open.
		if (explainDialog != null && explainDialog.isShowing()) {
			explainDialog.dismiss();
		}
	}
}
