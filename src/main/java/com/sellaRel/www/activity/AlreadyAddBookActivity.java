/*
 * Shows the books in the shared Constants.readBooks list and saves a reading story to the server
 * when the right title button is tapped. viewAddListener copies the books into the list view and
 * gathers their ISBNs and ids. clickRightBt checks the network and the current baby, then starts
 * UpdateAccountThread. That thread posts the ids together with the note data in
 * Constants.noteWriteInfo. The success callback goes through the handler to the main thread, where
 * addStoryEnd closes the earlier note screens and finishes.
 */
package com.sellaRel.www.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sellaRel.www.R;
import com.sellaRel.www.adapter.ReadBookAdapter;
import com.sellaRel.www.domain.ReadBook;
import com.sellaRel.www.http.HttpUtil;
import com.sellaRel.www.http.ICallServer;
import com.sellaRel.www.resourse.Constants;
import com.sellaRel.www.util.ControlActivity;
import com.sellaRel.www.util.JudgeNetwork;
import com.sellaRel.www.util.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AlreadyAddBookActivity extends BaseActivity {
	private LinearLayout llAdd;
	private ListView lvList;
	private ReadBookAdapter adapter;
	private List<ReadBook> readBooks;
	private String isbn="" ;
	private String bookIds="";
	/**
	 * ISBN and BOOKIDS are filled only in viewAddListener. A book whose value is null adds nothing
	 * to that list, so the two lists can differ in length.
	 */
	private List<String> ISBN=new ArrayList<String>();
	private List<String> BOOKIDS=new ArrayList<String>();
	/**
	 * Any message dismisses the shared progress dialog, but only DOWNSUCCESS finishes the save
	 * flow.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			switch (msg.what) {
			case DOWNSUCCESS:
				addStoryEnd();
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_alreadyaddbook);
		
	}

	@Override
	protected void initObject() {
		titleName = getString(R.string.title_allreadyaddbook);
		rightName = getString(R.string.confirm);
		readBooks = new ArrayList<ReadBook>();
	}
	
	@Override
	protected void createView() {
		lvList = (ListView) findViewById(R.id.lvList);
		llAdd = (LinearLayout) findViewById(R.id.llAdd);
		llAdd.setOnClickListener(this);
	}

	@Override
	protected void viewAddListener() {
		// When Constants.readBooks is null the list stays empty and ISBN and BOOKIDS get no
		// entries, so trimISBN and trimIds later return null.
		if(Constants.readBooks!=null){
			readBooks.clear();
			readBooks.addAll(Constants.readBooks);
			if (adapter == null) {
				adapter = new ReadBookAdapter(this, readBooks);
				lvList.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			// ISBN and BOOKIDS are not cleared here, so every call of this method appends the same
			// books again.
			Iterator<ReadBook> iterator = readBooks.iterator();
			while (iterator.hasNext()) {
				ReadBook readBook = iterator.next();
				String tempIsbn = readBook.getIsbn();
				// Both branches add the string unchanged; only a null ISBN is skipped. An empty
				// ISBN is kept as an empty entry.
				if (tempIsbn != null) {
					if (tempIsbn.equals("")) {
						ISBN.add("");
					} else {
						ISBN.add(tempIsbn);
					}
				}
				
				String tempId = readBook.getId();
				if (tempId != null) {
					if (tempId.equals("")) {
						BOOKIDS.add("");
					} else {
						BOOKIDS.add(tempId);
					}
				}
			}

		}
	}

	@Override
	protected void clickRightBt() {
		super.clickRightBt();
		// The network is checked before the baby, because the save request needs a baby id from
		// Constants.mAccount.
		if(!JudgeNetwork.isNetWorkAvailable()){
			UIUtil.showToast(R.string.no_network);
		}else if(Constants.mAccount.getBabyDto()==null){
			UIUtil.showToast(R.string.remind_add_baby);
		}else{
			showProgressDialog(R.string.pl_wait);
			// The post runs on a worker thread, and its result comes back through the handler so
			// the UI is only touched on the main thread.
			new UpdateAccountThread().start();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.llAdd:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void otherMethod() {

	}
	/**
	 * Closes the add-book and write-note screens through ControlActivity, shows a success toast,
	 * and sets Constants.NOTE_VALUE_CHANGED so other screens can react to the new note.
	 */
	private void addStoryEnd() {
		ControlActivity.closeActivity(AddBookActivity.class);
		ControlActivity.closeActivity(WriteNoteActivity.class);
		UIUtil.showToast("保存成功，获得5阅米");
		Constants.NOTE_VALUE_CHANGED=true;
		finish();
	}

	/**
	 * Reads the baby from Constants.mAccount; clickRightBt has already checked that it is
	 * non-null.
	 */
	class UpdateAccountThread extends Thread {
		public void run() {
			Map<String, String> param = new HashMap<String, String>();
			param.put("babyId", Constants.mAccount.getBabyDto().getId());
			String misbn = trimISBN(ISBN);
			param.put("isbn", misbn);
			param.put("readTime", Constants.noteWriteInfo.getNoteTime());
			param.put("content", Constants.noteWriteInfo.getNoteContent());
			String mresourceIds = trimTrailingComma(Constants.noteWriteInfo
					.getResourseId());
			param.put("resourceIds", mresourceIds);
			String mbookIds = trimIds(BOOKIDS);
			param.put("bookIds", mbookIds);
			param.put("readType", Constants.noteWriteInfo.getNoteReadType());

			HttpUtil.doPost("/mobile/story/save2", param, new ICallServer() {

				@Override
				public void callServerSuccess(String json) {
					// The callback only signals success with DOWNSUCCESS; the returned json is not
					// read.
					Message message = handler.obtainMessage();
					message.what = DOWNSUCCESS;
					handler.sendMessage(message);
				}
			});
		};
	}
	
	/**
	 * Removes exactly one trailing comma, so "12,34," becomes "12,34". A null or empty string is
	 * returned unchanged.
	 */
	public String trimTrailingComma(String param) {
		if (param != null && !param.equals("") && param.substring(param.length() - 1).equals(",")) {
			param = param.substring(0, param.length() - 1);
		}
		return param;
	}

	/**
	 * Joins every entry, including empty ones, each followed by a comma. For example ["a","","b"]
	 * gives "a,,b,". An empty list returns null instead of an empty string.
	 */
	public String trimISBN(List<String> params) {
		if (params.size() != 0) {
			String result = "";
			int size = params.size();
			for (int i = 0; i < size; i++) {
				result += params.get(i) + ",";
			}
			return result;
		} else {
			return null;
		}
	}

	/**
	 * Like trimISBN, but empty ids are skipped. For example ["7","","9"] gives "7,9,", and a list
	 * of only empty ids gives "". Entries are never null because viewAddListener skips null ids.
	 */
	public String trimIds(List<String> params) {
		if (params.size() != 0) {
			String result = "";
			int size = params.size();
			for (int i = 0; i < size; i++) {
				if (!params.get(i).equals("")) {
					result += params.get(i) + ",";
				}
			}
			return result;
		} else {
			return null;
		}
	}
}
