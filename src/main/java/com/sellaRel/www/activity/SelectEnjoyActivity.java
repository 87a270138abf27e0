/*
 * Shows book tags in an EnjoyGridView and opens SearchResultActivity for the tapped tag.
 * otherMethod starts LoadTagListThread, which asks the bookMark list endpoint for one page of
 * tags. It parses the JSON into BookTag objects and sends them to handler as message 0. The
 * handler appends them to tags, the list shared with the adapter, and creates the adapter on the
 * first delivery.
 */
package com.sellaRel.www.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sellaRel.www.R;
import com.sellaRel.www.adapter.BookTagAdapter;
import com.sellaRel.www.domain.BookTag;
import com.sellaRel.www.http.HttpUtil;
import com.sellaRel.www.http.ICallServer;
import com.sellaRel.www.util.JsonTools;
import com.sellaRel.www.widgets.EnjoyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectEnjoyActivity extends BaseActivity {

	private EnjoyGridView lvList;

	private List<BookTag> tags;
	private BookTagAdapter adapter;

	/**
	 * Paging values sent with the request: with these defaults it carries page "1" and pageSize
	 * "50"; none of the three is changed in this class.
	 */
	private int currentPageId = 1;
	protected int PageSize = 50;
	protected int pageCount = 1;
	
	private int searchType = 0;
	private int searchBookType = 0;
	
	private TextView tvTitle;

	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_select_enjoy);
		Intent intent = getIntent();
		searchType = intent.getIntExtra("searchType", 0);
		searchBookType = intent.getIntExtra("searchBookType", 0);
	}
	@Override
	protected void initObject() {
		titleName = getResources().getString(R.string.title_select_age);
		tags = new ArrayList<BookTag>();
	}
	@Override
	protected void createView() {
		lvList = (EnjoyGridView) findViewById(R.id.lvList);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("兴趣查询");
	}
	@Override
	protected void viewAddListener() {
		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BookTag tag = (BookTag) parent.getItemAtPosition(position);
				if(tag != null){
					Intent it = new Intent(SelectEnjoyActivity.this,SearchResultActivity.class);
					// The tag id travels under the groupId key, and searchType is always 0 for
					// taps here, while searchBookType is forwarded as received.
					it.putExtra("groupId", tag.getId());
					it.putExtra("searchType",0);
					it.putExtra("searchBookType",searchBookType);
					startActivity(it);
				}
			}
		});
	}
	@Override
	protected void otherMethod() {
		new LoadTagListThread().start();
	}

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			dismissProgressDialog();
			switch (msg.what) {
			case 0:
				List<BookTag> temp = (List<BookTag>) msg.obj;
				if (temp != null) {
					// Appends rather than replaces, so a second delivery would add its tags after
					// the first ones.
					tags.addAll(temp);
					if (adapter == null) {
						adapter = new BookTagAdapter(SelectEnjoyActivity.this, tags);
						lvList.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				}
				break;
			}
		};
	};

	class LoadTagListThread extends Thread {
		public void run() {
			String url = "/mobile/bookMark/list";
			Map<String, String> param = new HashMap<String,String>();
			// Values are sent as strings, so currentPageId 1 becomes "1".
			param.put("page", String.valueOf(currentPageId));
			param.put("pageSize", String.valueOf(PageSize));

			HttpUtil.doPost(url, param, new ICallServer() {
				@Override
				public void callServerSuccess(String json) {
					// A null result still reaches the handler, which then only dismisses the
					// progress dialog.
					List<BookTag> temp = JsonTools.toListBeanNoKey(json, BookTag.class);
					Message message = handler.obtainMessage();
					message.what = 0;
					message.obj = temp;
					handler.sendMessage(message);
				}
			});
		};
	}
}
