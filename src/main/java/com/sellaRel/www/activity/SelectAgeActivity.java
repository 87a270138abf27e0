/*
 * Lists the account's groups and opens SearchResultActivity for the tapped one. The searchType and
 * searchBookType extras read in setLayout are passed on unchanged, together with the group id.
 * otherMethod starts LoadAgeListThread, which posts the user id to the group list endpoint. It
 * hands the parsed Group list to handler as message 0, and the handler appends it to groups and
 * shows it.
 */
package com.sellaRel.www.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sellaRel.www.R;
import com.sellaRel.www.adapter.GroupAdapter;
import com.sellaRel.www.domain.Group;
import com.sellaRel.www.http.HttpUtil;
import com.sellaRel.www.http.ICallServer;
import com.sellaRel.www.resourse.Constants;
import com.sellaRel.www.util.JsonTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectAgeActivity extends BaseActivity {

	private ListView lvList;

	private List<Group> groups;
	private GroupAdapter adapter;
	private int searchType = 0;
	private int searchBookType = 0;


	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_select_age);
		Intent intent = getIntent();
		// Both fall back to 0 when the launching intent has no such extra.
		searchType = intent.getIntExtra("searchType", 0);
		searchBookType = intent.getIntExtra("searchBookType", 0);
	}
	@Override
	protected void initObject() {
		titleName = getResources().getString(R.string.title_select_age);
		groups = new ArrayList<Group>();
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
				Group group = (Group) parent.getItemAtPosition(position);
				if(group != null){
					Intent it = new Intent(SelectAgeActivity.this,SearchResultActivity.class);
					it.putExtra("groupId", group.getId());
					it.putExtra("searchType",searchType);
					it.putExtra("searchBookType",searchBookType);
					startActivity(it);
				}
			}
		});
	}
	@Override
	protected void otherMethod() {
		// The request runs on a worker thread; results come back only through handler.
		new LoadAgeListThread().start();
	}

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			dismissProgressDialog();
			switch (msg.what) {
			case 0:
				List<Group> temp = (List<Group>) msg.obj;
				if (temp != null) {
					// Appends instead of replacing, so each delivered message adds its groups
					// after those already shown.
					groups.addAll(temp);
					if (adapter == null) {
						adapter = new GroupAdapter(SelectAgeActivity.this, groups);
						// The adapter is created once over groups; later deliveries only call
						// notifyDataSetChanged because the same list is mutated.
						lvList.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				}
				break;
			}
		};
	};

	class LoadAgeListThread extends Thread {
		public void run() {
			Map<String, String> param = new HashMap<String,String>();
			// Constants.mAccount must be set before this thread runs, or the getId call fails.
			param.put("userId", Constants.mAccount.getId());
			HttpUtil.doPost("/mobile/group/list2", param, new ICallServer(){
				@Override
				public void callServerSuccess(String json) {
					List<Group> temp = JsonTools.toListBeanNoKey(json, Group.class);
					Message message = handler.obtainMessage();
					message.what = 0;
					message.obj = temp;
					handler.sendMessage(message);
				}
			});
		};
	}
}
