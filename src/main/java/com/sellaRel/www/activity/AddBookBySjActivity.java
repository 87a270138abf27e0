/*
 * Finds existing books to add, by a typed name or, when started with a non-empty "isbn" extra,
 * automatically by ISBN with the search box hidden. Both search threads parse the response into
 * ReadBook lists and post them as message 0. The handler replaces the list contents and creates or
 * refreshes the adapter. Tapping a result blanks its id, appends it to Constants.readBooks, opens
 * AlreadyAddBookActivity and closes this screen.
 */
package com.sellaRel.www.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sellaRel.www.R;
import com.sellaRel.www.adapter.ReadBookAdapter;
import com.sellaRel.www.domain.ReadBook;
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

/**
 * 通过手机收集添加书籍 搜索
 */
public class AddBookBySjActivity extends BaseActivity {
	private EditText etSearchContent;

	private ListView lvList;
	private ReadBookAdapter adapter;
	private List<ReadBook> readBooks;

	private String searchContent;

	private String isbn;
	/**
	 * Set in initObject and read by createView and otherMethod, so initObject must run before
	 * both.
	 */
	private boolean searchByIsbn = false;

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			switch (msg.what) {
			case 0:
				List<ReadBook> temp = (List<ReadBook>) msg.obj;
				if (temp != null) {
					// Each search replaces the earlier results; the adapter holds this same list,
					// so notifying it is enough after the first search.
					readBooks.clear();
					readBooks.addAll(temp);
					if (adapter == null) {
						adapter = new ReadBookAdapter(AddBookBySjActivity.this,
								readBooks);
						lvList.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_add_booksj);
	}

	@Override
	protected void initObject() {
		titleName = getString(R.string.title_search);
		
		rightName=getString(R.string.confirm);

		readBooks = new ArrayList<ReadBook>();

		isbn = getIntent().getStringExtra("isbn");
		if (isbn != null && !isbn.equals("")) {
			searchByIsbn = true;
		}
	}

	@Override
	protected void createView() {
		etSearchContent = (EditText) findViewById(R.id.etSearchContent);
		if (searchByIsbn) {
			etSearchContent.setVisibility(View.GONE);
		}

		lvList = (ListView) findViewById(R.id.lvList);

		etSearchContent
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						boolean handled = false;
						// IME_NULL is the action reported for the Enter key, so pressing it runs
						// the name search and consumes the event.
						if (actionId == EditorInfo.IME_NULL) {
							SearchBook();
							handled = true;
						}
						return handled;
					}
				});
	}

	@Override
	protected void clickRightBt() {
		super.clickRightBt();
		// The keyboard is hidden before searching so it does not cover the results.
		hiddenKey();
		SearchBook();
	}

	@Override
	protected void viewAddListener() {
		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ReadBook readBook = (ReadBook) parent.getItemAtPosition(position);
				if (readBook != null) {
					// A non-empty id is replaced with "" before the book is handed on; a null id
					// is left null.
					if (readBook.getId() != null && !readBook.getId().equals("")) {
						readBook.setId(""); // id置空
					}
					Intent intent = new Intent(AddBookBySjActivity.this,
							AlreadyAddBookActivity.class);
					Constants.readBooks.add(readBook);
					startActivity(intent);
					finish();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		default:
			break;
		}
	}

	// ///////////////////////// 通过书名搜索书籍
	private void SearchBook() {
		if (!JudgeNetwork.isNetWorkAvailable()) {
			UIUtil.showToast(R.string.no_network);
		} 
		else {
			searchContent = etSearchContent.getText().toString().trim();
			// An empty or all-space keyword shows a toast and sends no request.
			if (searchContent.equals("")) {
				UIUtil.showToast("请输入关键字搜索");
			} else {
				showProgressDialog(R.string.pl_wait);
				new SearchBookThread().start();
			}
		}

	}

	@Override
	protected void otherMethod() {
		if (searchByIsbn) {
			if (!JudgeNetwork.isNetWorkAvailable()) {
				UIUtil.showToast(R.string.no_network);
			} else if (Constants.mAccount.getBabyDto() == null) {
				UIUtil.showToast(R.string.remind_add_baby);
			} else {
				showProgressDialog(R.string.pl_wait);
				new SearchBookByIsbnThread().start();
			}
		}
	}

	/**
	 * 通过ISBN搜索书籍
	 * 
	 */
	class SearchBookByIsbnThread extends Thread {
		@Override
		public void run() {
			Map<String, String> param = new HashMap<String, String>();
			param.put("isbn", isbn);
			param.put("babyId", Constants.mAccount.getBabyDto().getId());

			HttpUtil.doPost("/mobile/book/infoByISBN", param,
					new ICallServer() {
						@Override
						public void callServerSuccess(String json) {
							List<ReadBook> readTemp = JsonTools
									.toListBeanNoKey(json, ReadBook.class);
							Message message = handler.obtainMessage();
							message.what = 0;
							message.obj = readTemp;
							handler.sendMessage(message);
						}

					});
		}
	}

	/**
	 * 通过书名搜索书籍
	 * 
	 */
	class SearchBookThread extends Thread {
		@Override
		public void run() {
			Map<String, String> param = new HashMap<String, String>();
			// searchContent is set on the main thread in SearchBook just before this thread
			// starts.
			param.put("bookName", searchContent);

			HttpUtil.doPost("/mobile/book/groupBookListByName", param,
					new ICallServer() {
						@Override
						public void callServerSuccess(String json) {
							List<ReadBook> readTemp = JsonTools
									.toListBeanNoKey(json, ReadBook.class);
							Message message = handler.obtainMessage();
							message.what = 0;
							message.obj = readTemp;
							handler.sendMessage(message);
						}

					});
		}
	}
}
