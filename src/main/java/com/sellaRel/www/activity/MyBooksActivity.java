/*
 * Shows the books read for the account's current baby as a list and opens a book's detail screen
 * on tap. loadComment checks the network and that a baby is set, then shows a progress dialog and
 * starts a worker thread. The worker posts the baby id to the read-list endpoint, flattens the
 * server's date groups into one list, and passes it to handler as message 0. The handler closes
 * the dialog and fills the list on the UI thread. readBooks is the one list shared with the
 * adapter, so a reload refills it rather than replacing it.
 */
package com.sellaRel.www.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sellaRel.www.R;
import com.sellaRel.www.adapter.MyBookAdapter;
import com.sellaRel.www.domain.ReadBook;
import com.sellaRel.www.domain.SuperReadBook;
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

public class MyBooksActivity extends BaseActivity {
	private ListView lvList;
	/**
	 * Backing list given to the adapter when the adapter is first created; later loads clear and
	 * refill this same instance.
	 */
	private List<ReadBook> readBooks;
	private MyBookAdapter adapter;


	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_mybook);
	}

	@Override
	protected void initObject() {
		titleName = getString(R.string.title_my_book);
		readBooks = new ArrayList<>();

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
				// The cast assumes the adapter returns only ReadBook items; a null item opens
				// nothing.
				ReadBook readBook = (ReadBook) parent.getItemAtPosition(position);
				if (readBook != null) {
					Intent intent = new Intent(MyBooksActivity.this, BookDesActivity.class);
					intent.putExtra("book", readBook);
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
	 * Created on the thread that constructs the activity, so handleMessage runs on the main looper
	 * and may touch views even though the data comes from a worker thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			switch (msg.what) {
				case 0:
					List<ReadBook> temp = (List<ReadBook>) msg.obj;
					if (temp != null) {
						readBooks.clear();
						readBooks.addAll(temp);
						// The adapter is built on the first load that yields a list and is only
						// notified afterwards; a null list leaves the current rows unchanged.
						if (adapter == null) {
							adapter = new MyBookAdapter(MyBooksActivity.this, readBooks);
							lvList.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}
					}

					break;
			}
		}
	};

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

	class LoadComtentThread extends Thread {
		@Override
		public void run() {
			Map<String, String> param = new HashMap<String, String>();
			param.put("babyId", Constants.mAccount.getBabyDto().getId());
			HttpUtil.doPost("/mobile/book/readList", param, new ICallServer() {

				@Override
				public void callServerSuccess(String json) {
					// A null parse result becomes an empty list, so the loop runs zero times and
					// an empty list is still posted, which empties the screen.
					List<SuperReadBook> temp = JsonTools.toListBeanNoKey(json, SuperReadBook.class);
					if(temp==null){
						temp = new ArrayList<SuperReadBook>();
					}
					List<ReadBook> readTemp = new ArrayList<ReadBook>();
					// Each group carries a date and a JSON string of its books, and only the first
					// book of a group is flagged to show the date. For groups of 3 and 2 books
					// this gives 5 rows, with rows 0 and 3 flagged.
					for(SuperReadBook superReadBook : temp){
						List<ReadBook> mBooks = JsonTools.toListBeanNoKey(superReadBook.getReadBookDTOs(), ReadBook.class);
						if(mBooks!=null){
							for(int i=0;i<mBooks.size();i++){
								ReadBook tBook = mBooks.get(i);
								if(i==0){
									tBook.setShowTime(true);
									tBook.setShowTimeDate(superReadBook.getDate());
								}
								readTemp.add(tBook);
							}
						}
					}
					Message message = handler.obtainMessage();
					message.what = 0;
					message.obj = readTemp;
					handler.sendMessage(message);
				}
			});
		}
	}

}
