/*
 * Fetches the user's reading types from the server and lists them. Tapping an item either returns
 * it to the calling activity or opens SearchResultActivity, depending on the searchType extra.
 * Loading starts in otherMethod. A worker thread posts the request, its callback parses the JSON,
 * and a Handler message carries the list to the main thread, where the ListView is filled.
 */
package com.sellaRel.www.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sellaRel.www.R;
import com.sellaRel.www.adapter.ReadTypeAdapter;
import com.sellaRel.www.domain.ReadTypeInfo;
import com.sellaRel.www.http.HttpUtil;
import com.sellaRel.www.http.ICallServer;
import com.sellaRel.www.resourse.Constants;
import com.sellaRel.www.util.JsonTools;
import com.sellaRel.www.util.JudgeNetwork;
import com.sellaRel.www.util.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReadTypeActivity extends BaseActivity {
	private ReadTypeAdapter adapter;
	private ListView lvList;
	private List<ReadTypeInfo> readTypeInfos;
	/**
	 * A searchType of -1 (also the default when the extra is absent) means picker mode. Any other
	 * value forwards the pick to a search, together with searchBookType.
	 */
	private int searchType=-1,searchBookType=0;
	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_readtype);
		Intent intent = getIntent(); 
		searchType = intent.getIntExtra("searchType", -1);
		searchBookType = intent.getIntExtra("searchBookType", 0);
		
	}

	@Override
	protected void initObject() {
		titleName = getString(R.string.title_my_book);
		readTypeInfos = new ArrayList<ReadTypeInfo>();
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
				ReadTypeInfo readTypeInfo = (ReadTypeInfo) parent.getItemAtPosition(position);
				if (readTypeInfo != null) { 
					// In picker mode the chosen ReadTypeInfo is returned under "type" with
					// RESULT_OK and the screen closes.
					if(searchType==-1){
						Intent intent = new Intent();  
			            intent.putExtra("type", readTypeInfo); 
			            setResult(RESULT_OK, intent);   
			            finish(); 
					}else{
						Intent intent= new Intent(ReadTypeActivity.this,SearchResultActivity.class);
						intent.putExtra("type", readTypeInfo);
						intent.putExtra("searchType", searchType);
						intent.putExtra("searchBookType", searchBookType);
						startActivity(intent);
					}
				}
			}
		});
	}

	protected void clickRightBt() {
		super.clickRightBt();

	}

	@Override
	protected void otherMethod() {
		loadComment();
	}

	private void loadComment() {
		// Without a network only a toast is shown; no request starts and the list stays empty.
		if (!JudgeNetwork.isNetWorkAvailable()) {
			UIUtil.showToast(R.string.no_network);
		} else {
			showProgressDialog(R.string.pl_wait);
			new LoadComtentThread().start();
		}
	}

	class LoadComtentThread extends Thread {

		@Override
		public void run() {
			Map<String, String> param = new HashMap<String, String>(); 
			param.put("userId", Constants.mAccount.getId());
			HttpUtil.doPost("/mobile/story/readTypeList", param,
					new ICallServer() {
						@Override
						public void callServerSuccess(String json) {
							List<ReadTypeInfo> temp=JsonTools.toListBeanNoKey(json, ReadTypeInfo.class);
							Message message = handler.obtainMessage();
							message.what = 0;
							// The parsed list goes through the handler so that the adapter and
							// ListView are touched only on the handler's thread.
							message.obj = temp;
							handler.sendMessage(message);
						}
					});

		}

	}


	/**
	 * Created during activity construction on the main thread with no explicit Looper, so
	 * handleMessage runs on the main thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			switch (msg.what) {
			case 0:
				List<ReadTypeInfo> temp=(List<ReadTypeInfo>) msg.obj;
				// A null parse result leaves the current list as it is.
				if(temp!=null){
					// clear plus addAll keeps the same list object the adapter holds, so
					// notifyDataSetChanged is enough after the first load.
					readTypeInfos.clear();
					readTypeInfos.addAll(temp);
					if(adapter==null){
						adapter=new ReadTypeAdapter(ReadTypeActivity.this, readTypeInfos);
						lvList.setAdapter(adapter);
					}else{
						adapter.notifyDataSetChanged();
					}
				}
				break;
			}
		}
	};
	

}
