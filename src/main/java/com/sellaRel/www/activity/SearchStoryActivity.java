/*
 * Lets the user search stories by keyword and open one in NoteDesActivity. A search starts from
 * the Enter key in the text box or from the right title button. searchStory checks the network and
 * the trimmed input, shows a progress dialog and starts SearchStoryThread. That thread posts the
 * key and the account id to the listByKey endpoint, turns the JSON into StoryNote objects with
 * their nested books and baby, and hands them to handler as message 0. The handler refills the
 * shared storyNotes list.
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
import com.sellaRel.www.adapter.BookDesListAdapter;
import com.sellaRel.www.domain.BabyDto;
import com.sellaRel.www.domain.ReadBook;
import com.sellaRel.www.domain.StoryNote;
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

public class SearchStoryActivity extends BaseActivity{

	private EditText etSearchContent;
	private ListView lvList;

	private BookDesListAdapter adapter;

	/**
	 * Backing list shared with the adapter; it is cleared and refilled in place, so the adapter
	 * keeps reading the same list object.
	 */
	private List<StoryNote> storyNotes;

	/**
	 * Written on the UI thread by searchStory and read by SearchStoryThread, so it holds the query
	 * of the most recently started search.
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
		storyNotes = new ArrayList<StoryNote>();
	}
	@Override
	protected void createView() {
		etSearchContent = (EditText) findViewById(R.id.etSearchContent);

		lvList = (ListView) findViewById(R.id.lvList);

		etSearchContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
                // IME_NULL is the action id delivered when the Enter key triggers the editor;
                // other action ids return false so their default handling still runs.
                if (actionId == EditorInfo.IME_NULL) {
                	searchStory();
                    handled = true;
                }
				return handled;
			}
		});
	}
	@Override
	protected void clickRightBt() {
		super.clickRightBt();
		hiddenKey();
		searchStory();
	}
	@Override
	protected void viewAddListener() {
		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The note is put in the intent whole, so NoteDesActivity gets the books and baby
				// parsed onto it by the worker thread.
				StoryNote storyNote = (StoryNote) parent.getItemAtPosition(position);
				if(storyNote != null){
					Intent it = new Intent(SearchStoryActivity.this,NoteDesActivity.class);
					it.putExtra("note", storyNote);
					startActivity(it);
				}
			}
		});
	}
	@Override
	protected void otherMethod() {

	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
	}
	//搜索书籍
	private void searchStory() {
		if (!JudgeNetwork.isNetWorkAvailable()) {
			UIUtil.showToast(R.string.no_network);
		} else {
			// Trimming sends input such as "  cat " as "cat"; input made only of spaces becomes
			// empty and stops at the toast.
			searchContent = etSearchContent.getText().toString().trim();
			if(searchContent.equals("")){
				UIUtil.showToast("请输入关键字搜索");
			}else{
				showProgressDialog(R.string.pl_wait);
				new SearchStoryThread().start();
			}
		}
	}
	/**
	 * Created with the activity, so the list and adapter changes below run on the activity's
	 * thread even though the request runs on a worker thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			dismissProgressDialog();
			switch (msg.what) {
			case 0:
				List<StoryNote> temp = (List<StoryNote>) msg.obj;
				// A null list leaves the earlier results on screen; the dialog is still dismissed.
				if (temp != null) {
					storyNotes.clear();
					storyNotes.addAll(temp);
					if (adapter == null) {
						adapter = new BookDesListAdapter(SearchStoryActivity.this, storyNotes);
						lvList.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				}
				break;
			}
		};
	};

	class SearchStoryThread extends Thread {
		public void run() {
			Map<String, String> param = new HashMap<String,String>();
			param.put("key", searchContent);
			param.put("userId", Constants.mAccount.getId());
			HttpUtil.doPost("/mobile/story/listByKey", param, new ICallServer() {
				@Override
				public void callServerSuccess(String json) {
					List<StoryNote> temp = JsonTools.toListBeanNoKey(json,StoryNote.class);
					if(temp != null){
						Iterator<StoryNote> iterator = temp.iterator();
						while(iterator.hasNext()){
							StoryNote readMethodBook = iterator.next();
							// The nested books and baby arrive as JSON fields of each note and are
							// parsed here, off the UI thread, into typed objects stored back on
							// the same note.
							readMethodBook.setReadBooks(JsonTools.toListBeanNoKey(readMethodBook.getBookdtos(), ReadBook.class));
							readMethodBook.setMbBabyDto(JsonTools.toSingleBean(readMethodBook.getBabyDto(), BabyDto.class));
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
}
