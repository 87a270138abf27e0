/*
 * Lists the notes the signed-in user has collected and opens a note's detail screen on tap.
 * loadComment checks connectivity, shows a progress dialog and starts a worker that posts the user
 * id to the collection endpoint. The callback decodes each note's nested JSON and sends the list
 * to handler as message 0. The handler dismisses the dialog and installs a fresh adapter.
 */
package com.sellaRel.www.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sellaRel.www.R;
import com.sellaRel.www.adapter.BookNoteLoveAdapter;
import com.sellaRel.www.domain.BabyDto;
import com.sellaRel.www.domain.ReadBook;
import com.sellaRel.www.domain.StoryNote;
import com.sellaRel.www.http.HttpUtil;
import com.sellaRel.www.http.ICallServer;
import com.sellaRel.www.resourse.Constants;
import com.sellaRel.www.util.JsonTools;
import com.sellaRel.www.util.JudgeNetwork;
import com.sellaRel.www.util.UIUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyLoveActivity extends BaseActivity{
	private ListView lvList;
	private List<StoryNote> storyNotes;

	public static final int ADDBABYREQUEST = 101;

	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_baby);
	}

	@Override
	protected void initObject() {
		titleName = getString(R.string.title_my_love);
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
				Object object = parent.getItemAtPosition(position);
				// Only StoryNote items open the detail screen; any other item, or null, is
				// ignored.
				if(object instanceof StoryNote){
					StoryNote storyNote = (StoryNote) object;
					if (storyNote != null) {
						Intent intent = new Intent(MyLoveActivity.this, NoteDesActivity.class);
						intent.putExtra("note", storyNote);
						startActivity(intent);
					}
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


	private void loadComment() {
		if (!JudgeNetwork.isNetWorkAvailable()) {
			UIUtil.showToast(R.string.no_network);
		} else {
			showProgressDialog(R.string.pl_wait);
			new LoadComtentThread().start();
		}
	}

	/**
	 * Bound to the looper of the thread that builds the activity, so the list view is updated on
	 * the main thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			switch (msg.what) {
				case 0:
					List<StoryNote> storyNotes = (List<StoryNote>) msg.obj;
					// A new adapter is set on each load; a null list keeps whatever rows were
					// already shown.
					if (storyNotes != null) {
						BookNoteLoveAdapter adapter = new BookNoteLoveAdapter(MyLoveActivity.this, storyNotes);
						lvList.setAdapter(adapter);
					}
			}
		}
	};

	class LoadComtentThread extends Thread {
		@Override
		public void run() {
			Map<String, String> param = new HashMap<String, String>();
			// The request is keyed by user rather than by baby, so unlike loads that send a baby
			// id, this one needs no baby on the account.
			param.put("userId", Constants.mAccount.getId());
			HttpUtil.doPost("/mobile/collection/list", param, new ICallServer() {

				@Override
				public void callServerSuccess(String json) {
					// Each note holds its books and its baby as JSON strings, which are parsed
					// here off the main thread into readBooks and mbBabyDto for the adapter. A
					// null parse result is still posted, and the handler then skips it.
					List<StoryNote> temp = JsonTools.toListBeanNoKey(json, StoryNote.class);
					if (temp != null) {
						for (StoryNote readMethodBook : temp) {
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
		}
	}


}
