/*
 * Lists the phone's contacts that have a non-empty name and a phone number, so one can be picked
 * and shown in FriendDesActivity. Loading starts from otherMethod: a progress dialog is shown, a
 * worker thread queries the contacts provider, and the list is sent to handler as message what 0.
 * The handler dismisses the dialog and refills the shared friendInfos list behind a FriendAdapter,
 * creating the adapter on the first result and only notifying it on later ones.
 */
package com.sellaRel.www.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sellaRel.www.R;
import com.sellaRel.www.adapter.FriendAdapter;
import com.sellaRel.www.domain.FriendInfo;
import com.sellaRel.www.log.D;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InviteFriendActivity extends BaseActivity {

	private ListView lvList;
	private List<FriendInfo> friendInfos;
	private FriendAdapter adapter;

	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_invitefriend);
	}

	@Override
	protected void initObject() {
		titleName = getString(R.string.title_invite_fri);
		friendInfos = new ArrayList<FriendInfo>();
	}

	@Override
	protected void createView() {
		lvList = (ListView) findViewById(R.id.lvList);
	}

	@Override
	protected void viewAddListener() {
		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				FriendInfo friendInfo = (FriendInfo) parent.getItemAtPosition(position);
				if (friendInfo != null) {
					Intent intent = new Intent(InviteFriendActivity.this, FriendDesActivity.class);
					intent.putExtra("data", friendInfo);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void clickRightBt() {
		super.clickRightBt();
	}

	@Override
	protected void otherMethod() {
		loadComment();
	}

	/**
	 * 加载通讯录联系人
	 */
	private void loadComment() {
		showProgressDialog(R.string.pl_wait);
		new LoadComtentThread().start();
	}

	/**
	 * Runs the contact query off the UI thread and hands the result back as message what 0; it
	 * never touches views itself.
	 */
	class LoadComtentThread extends Thread {

		@Override
		public void run() {
			List<FriendInfo> temp = getFriendInfos();
			Message message = handler.obtainMessage();
			message.what = 0;
			message.obj = temp;
			handler.sendMessage(message);
		}
	}

	/**
	 * Created with the no-argument constructor while the activity is constructed, so it is bound
	 * to that thread and handleMessage can update the list view.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			dismissProgressDialog();
			switch (msg.what) {
				case 0:
					List<FriendInfo> temp = (List<FriendInfo>) msg.obj;
					if (temp != null) {
						// Clearing and refilling the same list object keeps the adapter's
						// reference valid, so notifyDataSetChanged is enough on later loads.
						friendInfos.clear();
						friendInfos.addAll(temp);
						if (adapter == null) {
							adapter = new FriendAdapter(InviteFriendActivity.this, friendInfos);
							lvList.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}
					}
					break;
			}
		}
	};

	static final String NAME = "name";
	static final String NUMBER = "number";

	private List<FriendInfo> getFriendInfos() {
		List<FriendInfo> friendInfos = new ArrayList<FriendInfo>();
		// Filter on the contacts table: the name is not null, the name is not empty, and the
		// contact has a phone number. For example, a contact with a name but no number is skipped.
		String select = "((" + ContactsContract.Contacts.DISPLAY_NAME + " NOTNULL) AND ("
				+ ContactsContract.Contacts.HAS_PHONE_NUMBER + "=1) AND ("
				+ ContactsContract.Contacts.DISPLAY_NAME + " != '' ))";
		Cursor cur = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, select,
				null, null);
		this.startManagingCursor(cur);
		while (cur.moveToNext()) {

			Map<String, String> mpMap = new HashMap<String, String>();

			// 得到手机号码
			String _id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
			// One extra query per contact on the phone table, filtered by that contact's ID.
			Cursor pcur = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + _id, null, null);

			String phoneNumbers = "";
			// Only the first phone row is used, so a contact with two numbers yields one
			// FriendInfo with the first number; with no rows the number stays an empty string.
			if (pcur.moveToNext()) {
				String strPhoneNumberString = pcur.getString(pcur
						.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
				phoneNumbers += strPhoneNumberString;
			}
			pcur.close();

			// 得到联系人名称
			String nameString = cur
					.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));

			mpMap.put(NAME, nameString);
			mpMap.put(NUMBER, phoneNumbers);

			FriendInfo friendInfo = new FriendInfo();
			friendInfo.setName(nameString);
			friendInfo.setNumber(phoneNumbers);

			friendInfos.add(friendInfo);
		}
		// The outer cursor is registered with startManagingCursor above, and it is closed here
		// explicitly only below Ice Cream Sandwich.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			cur.close();
		}
		D.i("====friendinfos==" + friendInfos);
		return friendInfos;
	}
}
