/*
 * Runs the search screen for books or notes: createView reads the "searchType" extra (0 for books,
 * 1 for notes) and shows the matching filter panel. Clicks go through onClick to helpers that open
 * a selector screen, passing searchType and a Constants search kind. The search button checks the
 * network and the trimmed keyword, then hands the keyword to SearchResultActivity.
 * SearchBookThread posts the keyword to the server and passes the parsed list to handler, which
 * refills readBooks for lvList. Tapping a row opens the book detail screen.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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

/*
 * 搜索图书
 */
public class SearchBookActivity extends BaseActivity {

	/**
	 * Only one of these two panels is made visible, chosen by searchType in createView.
	 */
	private LinearLayout layout_search_book, layout_search_note;
	private TextView tvTitle;
	private ImageView btn_search;
	private EditText etSearchContent;
	private RelativeLayout layout_search_age, layout_search_series, layout_search_enjoy;
	private RelativeLayout layout_search_note_age, layout_search_note_read_type;
	private ListView lvList;
	/**
	 * Built on the first non-null result in handler and kept afterwards; it wraps readBooks
	 * itself, so that list object must never be replaced.
	 */
	private ReadBookAdapter adapter;
	private List<ReadBook> readBooks;
	private int searchType = 0;// 0为搜索书籍，1为搜索笔记
	/**
	 * Written by SearchBook and read later by SearchBookThread when it builds the request, so the
	 * thread sends whatever keyword was last stored.
	 */
	private String searchContent;

	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_search_book);
	}

	@Override
	protected void initObject() {
		titleName = getString(R.string.title_search);
		rightName = getString(R.string.confirm);
		readBooks = new ArrayList<ReadBook>();
	}

	@Override
	protected void createView() {
		layout_search_book = (LinearLayout) findViewById(R.id.layout_search_book);
		layout_search_note = (LinearLayout) findViewById(R.id.layout_search_note);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		btn_search = (ImageView) findViewById(R.id.btn_search);
		btn_search.setOnClickListener(this);

		TextView tvRight = (TextView) findViewById(R.id.tvRight);
		tvRight.setVisibility(View.INVISIBLE);

		// The extra defaults to 0 when absent; any value other than 0 or 1 leaves the title unset
		// and neither panel toggled.
		searchType = getIntent().getIntExtra("searchType", 0);
		if (searchType == 0) {
			tvTitle.setText("搜书");
			layout_search_book.setVisibility(View.VISIBLE);
			layout_search_note.setVisibility(View.INVISIBLE);
		} else if (searchType == 1) {
			tvTitle.setText("搜笔记");
			layout_search_book.setVisibility(View.INVISIBLE);
			layout_search_note.setVisibility(View.VISIBLE);
		}

		etSearchContent = (EditText) findViewById(R.id.etSearchContent);
		layout_search_age = (RelativeLayout) findViewById(R.id.layout_search_age);
		layout_search_series = (RelativeLayout) findViewById(R.id.layout_search_series);
		layout_search_enjoy = (RelativeLayout) findViewById(R.id.layout_search_enjoy);
		layout_search_note_age = (RelativeLayout) findViewById(R.id.layout_search_note_age);
		layout_search_note_read_type = (RelativeLayout) findViewById(R.id.layout_search_note_read_type);
		layout_search_age.setOnClickListener(this);
		layout_search_series.setOnClickListener(this);
		layout_search_enjoy.setOnClickListener(this);
		layout_search_note_age.setOnClickListener(this);
		layout_search_note_read_type.setOnClickListener(this);

		lvList = (ListView) findViewById(R.id.lvList);

		// EditText键盘事件：拦截未指定动作的按键
		etSearchContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returning true consumes only the unspecified IME action; other actions such as
				// search or done fall through to the default handling.
				return actionId == EditorInfo.IME_ACTION_UNSPECIFIED;
			}
		});
	}

	@Override
	protected void viewAddListener() {
		/*
		 * listView item点击事件
		 */
		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The null check skips rows whose item is null, so no detail screen opens for
				// them.
				ReadBook readBook = (ReadBook) parent.getItemAtPosition(position);
				if (readBook != null) {
					Intent intent = new Intent(SearchBookActivity.this, BookDesActivity.class);
					// This putExtra overload compiles only because ReadBook is Serializable or
					// Parcelable; BookDesActivity must read it back under the key "book".
					intent.putExtra("book", readBook);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void otherMethod() {

	}

	@Override
	public void onClick(View v) {
		// The base class sees every click first; ids not listed below are ignored here.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_search:
			SearchBook();
			break;
		case R.id.layout_search_age:
			searchByAge();
			break;
		case R.id.layout_search_series:
			searchBySeries();
			break;
		case R.id.layout_search_enjoy:
			searchByEnjoy();
			break;
		case R.id.layout_search_note_age:
			searchNoteByAge();
			break;
		case R.id.layout_search_note_read_type:
			searchNoteByReadType();
			break;
		}

	}

	private void searchByAge() {
		Intent intent = new Intent(SearchBookActivity.this, SelectAgeActivity.class);
		// Each selector screen receives both the book or note mode and a search kind constant, and
		// can tell which search to run only from these extras.
		intent.putExtra("searchType", searchType);
		intent.putExtra("searchBookType", Constants.SEARCH_BOOK_BY_AGE);
		startActivity(intent);
	}

	private void searchBySeries() {
		Intent intent = new Intent(SearchBookActivity.this, SelectSeriesActivity.class);
		intent.putExtra("searchType", searchType);
		intent.putExtra("searchBookType", Constants.SEARCH_BOOK_BY_SERIES);
		startActivity(intent);
	}

	private void searchByEnjoy() {
		Intent intent = new Intent(SearchBookActivity.this, SelectEnjoyActivity.class);
		intent.putExtra("searchType", searchType);
		intent.putExtra("searchBookType", Constants.SEARCH_BOOK_BY_ENJOY);
		startActivity(intent);
	}

	private void searchNoteByAge() {
		Intent intent = new Intent(SearchBookActivity.this, SelectAgeActivity.class);
		intent.putExtra("searchType", searchType);
		// Reuses SelectAgeActivity; only the constant distinguishes this from the book search by
		// age.
		intent.putExtra("searchBookType", Constants.SEARCH_BOOK_NOTE_BY_AGE);// 按年龄搜索笔记
		startActivity(intent);
	}

	private void searchNoteByReadType() {
		Intent intent = new Intent(SearchBookActivity.this, ReadTypeActivity.class);
		intent.putExtra("searchType", searchType);
		intent.putExtra("searchBookType", Constants.SEARCH_BOOK_NOTE_BY_TYPE);// 按阅读方式搜索笔记
		startActivity(intent);
	}

	private void SearchBook() {
		// 先判断网络是否可用
		if (!JudgeNetwork.isNetWorkAvailable()) {
			UIUtil.showToast(R.string.no_network);
		} else {
			// Trimming makes whitespace-only input count as empty, e.g. "   " becomes "" and shows
			// the prompt instead of searching.
			searchContent = etSearchContent.getText().toString().trim();
			if (searchContent.equals("")) {
				UIUtil.showToast("请输入关键字搜索");
			} else {
				Intent intent = new Intent(SearchBookActivity.this, SearchResultActivity.class);
				intent.putExtra("searchType", searchType);
				// For a searchType other than 0 or 1 no "searchBookType" extra is added, though
				// the keyword still is.
				if (searchType == 0) {
					intent.putExtra("searchBookType", Constants.SEARCH_BOOK_BY_USER_INPUT);
				} else if (searchType == 1) {
					intent.putExtra("searchBookType", Constants.SEARCH_NOTE_BY_USER_INPUT);
				}
				intent.putExtra("searchContent", searchContent);
				startActivity(intent);
			}
		}
	}
	
	class SearchBookThread extends Thread {

		@Override
		public void run() {
			Map<String, String> param = new HashMap<String, String>();
			param.put("bookName", searchContent);
			// Only the success callback is implemented here, so a failed request sends no message
			// and handler never runs.
			HttpUtil.doPost("/mobile/book/groupBookListByName", param, new ICallServer() {

				@Override
				public void callServerSuccess(String json) {
					List<ReadBook> readTemp = JsonTools.toListBeanNoKey(json, ReadBook.class);

					// sendMessage moves delivery to the thread that owns handler, so the list and
					// adapter are touched only there, not on this worker thread.
					Message message = handler.obtainMessage();
					message.what = 0;
					message.obj = readTemp;
					handler.sendMessage(message);
				}
			});
		}
	}

	/**
	 * Created during activity construction, so this no-argument Handler binds to the main thread's
	 * looper.
	 */
	Handler handler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Dismissed before the switch, so it closes for any message code, not only 0.
			dismissProgressDialog();
			switch (msg.what) {
			case 0:
				List<ReadBook> temp = (List<ReadBook>) msg.obj;
				// A null parse result leaves the previous rows on screen unchanged.
				if (temp != null) {
					// Clearing and refilling the same list keeps the reference the adapter holds,
					// so notifyDataSetChanged sees the new rows.
					readBooks.clear();
					readBooks.addAll(temp);
					if (adapter == null) {
						adapter = new ReadBookAdapter(SearchBookActivity.this, readBooks);
						lvList.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				}
				break;
			}
		}
	};
}
