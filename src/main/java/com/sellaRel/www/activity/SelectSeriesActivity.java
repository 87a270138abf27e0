/*
 * Lists book series and opens SearchResultActivity for the tapped one. The searchType and
 * searchBookType extras read in setLayout are forwarded with the series value. otherMethod starts
 * LoadSeriesListThread, which posts the user id to the series list endpoint. It sends the parsed
 * Series list to handler as message 0, where it is appended to the shared series list and the
 * adapter is created or notified.
 */
package com.sellaRel.www.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sellaRel.www.R;
import com.sellaRel.www.adapter.SeriesAdapter;
import com.sellaRel.www.domain.Series;
import com.sellaRel.www.http.HttpUtil;
import com.sellaRel.www.http.ICallServer;
import com.sellaRel.www.resourse.Constants;
import com.sellaRel.www.util.JsonTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectSeriesActivity extends BaseActivity {

	private ListView lvList;

	private List<Series> series;
	private SeriesAdapter adapter;

	private int searchType = 0;
	private int searchBookType = 0;


	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_select_series);
		Intent intent = getIntent();
		searchType = intent.getIntExtra("searchType", 0);
		searchBookType = intent.getIntExtra("searchBookType", 0);
	}
	@Override
	protected void initObject() {
		titleName = getResources().getString(R.string.title_select_serias);
		series = new ArrayList<Series>();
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
				// This local hides the series field; only the tapped item is used in this
				// listener.
				Series series = (Series) parent.getItemAtPosition(position);
				if(series != null){
					Intent it = new Intent(SelectSeriesActivity.this,SearchResultActivity.class);
					// The value from getSeries is sent under seriesId, not groupId, so
					// SearchResultActivity gets a different key from the age and tag screens.
					it.putExtra("seriesId", series.getSeries());
					it.putExtra("searchBookType", searchBookType);
					it.putExtra("searchType", searchType);
					startActivity(it);
				}
			}
		});
	}
	@Override
	protected void otherMethod() {
		new LoadSeriesListThread().start();
	}

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			dismissProgressDialog();
			switch (msg.what) {
			case 0:
				List<Series> temp = (List<Series>) msg.obj;
				if (temp != null) {
					// Appends to the list the adapter reads; a null result changes nothing but the
					// dialog.
					series.addAll(temp);
					if (adapter == null) {
						adapter = new SeriesAdapter(SelectSeriesActivity.this, series);
						lvList.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				}
				break;
			}
		};
	};

	class LoadSeriesListThread extends Thread {
		public void run() {
			Map<String, String> param = new HashMap<String,String>();
			// Constants.mAccount must be non-null here, or getId fails on the worker thread.
			param.put("userId", Constants.mAccount.getId());
			HttpUtil.doPost("/mobile/book/seriseList", param, new ICallServer() {
				@Override
				public void callServerSuccess(String json) {
					List<Series> temp = JsonTools.toListBeanNoKey(json, Series.class);
					Message message = handler.obtainMessage();
					message.what = 0;
					message.obj = temp;
					handler.sendMessage(message);
				}
			});
		};
	}
}
