/*
 * Lists the notes written for the account's current baby. Each row shows the note's date, author,
 * text and a horizontal strip of linked books, plus a delete action. loadComment starts
 * LoadComtentThread, which posts the baby id to the story list endpoint, parses each note's nested
 * book and baby JSON, and sends the list to handler as message 0. The inner StoryNotesAdapter
 * renders that list. A row's delete stores the note in deleteNote and starts DeleteNoteThread,
 * whose DELETESUC message makes the handler reload the whole list.
 */
package com.sellaRel.www.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sellaRel.www.R;
import com.sellaRel.www.adapter.NotesImageAdapter;
import com.sellaRel.www.adapter.SuperAdapter;
import com.sellaRel.www.domain.BabyDto;
import com.sellaRel.www.domain.ReadBook;
import com.sellaRel.www.domain.StoryNote;
import com.sellaRel.www.http.HttpUtil;
import com.sellaRel.www.http.ICallServer;
import com.sellaRel.www.resourse.Constants;
import com.sellaRel.www.util.JsonTools;
import com.sellaRel.www.util.JudgeNetwork;
import com.sellaRel.www.util.UIUtil;
import com.sellaRel.www.widgets.HorizontalListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyNotesActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Handler code sent after a delete succeeds, alongside 0 for the list-loaded result.
	 */
	public static final int DELETESUC = 2;

	private ListView lvList;
	private List<StoryNote> storyNotes;
	/**
	 * Note whose delete action was pressed last; DeleteNoteThread reads it when the thread runs.
	 */
	private StoryNote deleteNote;
	private LinearLayout ll_back;

	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_baby);
	}

	@Override
	protected void initObject() {
		titleName = getString(R.string.title_my_note);
		rightName = getString(R.string.others_note);
	}

	@Override
	protected void createView() {
		lvList = (ListView) findViewById(R.id.lvList);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		// The back area finishes with RESULT_CANCELED and no data, so a caller waiting for a
		// result sees a cancel.
		ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setResult(RESULT_CANCELED,null);
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.tvRight:
				Intent intent = new Intent(this, OthersNoteActivity.class);
				startActivity(intent);
				break;
		}
	}

	@Override
	protected void viewAddListener() {
		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object object = parent.getItemAtPosition(position);
				if (object instanceof StoryNote) {
					StoryNote storyNote = (StoryNote) object;
					if (storyNote != null) {
						Intent intent = new Intent(MyNotesActivity.this, NoteDesActivity.class);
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

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			switch (msg.what) {
				case 0:
					// The flag is set whenever a load result arrives, even a null one.
					Constants.NOTE_VALUE_CHANGED = true;
					List<StoryNote> storyNotes = (List<StoryNote>) msg.obj;
					// A fresh adapter is set on each load. A null parse result leaves the old rows
					// in place and shows an empty-notes toast instead.
					if (storyNotes != null) {
						StoryNotesAdapter adapter = new StoryNotesAdapter(MyNotesActivity.this, storyNotes);
						lvList.setAdapter(adapter);
					} else {
						UIUtil.showToast("您还没有笔记哦，快去记录吧");
					}
					break;
				case DELETESUC:
					// After a delete, the list is reloaded through the same network and baby
					// checks, so a lost connection at this point only shows the network toast.
					loadComment();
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
			// getBabyDto() must not be null; loadComment checks this before starting the thread.
			param.put("babyId", Constants.mAccount.getBabyDto().getId());
			HttpUtil.doPost("/mobile/story/list2", param, new ICallServer() {

				@Override
				public void callServerSuccess(String json) {
					List<StoryNote> temp = JsonTools.toListBeanNoKey(json, StoryNote.class);
					if (temp != null) {
						for (StoryNote note : temp) {
							// Books and baby arrive as JSON strings inside each note and are
							// parsed here on the worker thread, so getView only reads finished
							// objects.
							note.setReadBooks(JsonTools.toListBeanNoKey(note.getBookdtos(), ReadBook.class));
							note.setMbBabyDto(JsonTools.toSingleBean(note.getBabyDto(), BabyDto.class));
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

	class DeleteNoteThread extends Thread {


		@Override
		public void run() {
			Map<String, String> param = new HashMap<String, String>();
			param.put("userId", Constants.mAccount.getId());
			// deleteNote is read when the thread runs, so it holds whichever row's delete was
			// pressed last.
			param.put("storyId", deleteNote.getId());
			HttpUtil.doPost("/mobile/story/delete", param, new ICallServer() {

				@Override
				public void callServerSuccess(String json) {
					Message message = handler.obtainMessage();
					message.what = DELETESUC;
					handler.sendMessage(message);
				}
			});
		}
	}

	public class StoryNotesAdapter extends SuperAdapter<StoryNote> {


		public StoryNotesAdapter(Context context, List<StoryNote> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The holder caches a row's views, so findViewById runs only when a row is first
			// inflated; recycled rows take the holder back from the tag.
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_my_note, null);
				holder = new ViewHolder();
				holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
				holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
				holder.tvDelete = (TextView) convertView.findViewById(R.id.tvDelete);
				holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
				holder.hlvList = (HorizontalListView) convertView.findViewById(R.id.hlvList);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final StoryNote storyNote = mList.get(position);
			if (storyNote != null) {
				// Takes the characters at indexes 5 to 9; createDate must be at least 10
				// characters long or substring throws.
				holder.tvTime.setText(storyNote.getCreateDate().substring(5, 10));
				holder.tvName.setText(storyNote.getUserName());
				holder.tvContent.setText(storyNote.getContent());
				final List<ReadBook> readBooks = storyNote.getReadBooks();
				// The delete action is shown on every row. Its listener is replaced on each bind
				// so it captures this row's note rather than the note the recycled view showed
				// before.
				holder.tvDelete.setVisibility(View.VISIBLE);
				holder.tvDelete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						deleteNote = storyNote;
						showProgressDialog(R.string.pl_wait);
						new DeleteNoteThread().start();
					}
				});
				// The book strip is only given an adapter and click handler when the note has at
				// least one book; otherwise a reused row's strip is emptied.
				if (readBooks != null && readBooks.size() > 0) {
					holder.hlvList.setAdapter(new NotesImageAdapter(mContext, readBooks));
					holder.hlvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// Each book in the strip opens its detail screen, started from the
							// adapter's context.
							ReadBook readBook = (ReadBook) parent.getItemAtPosition(position);
							if (readBook != null) {
								Intent intent = new Intent(mContext, BookDesActivity.class);
								intent.putExtra("book", readBook);
								mContext.startActivity(intent);
							}
						}
					});
				} else {
					holder.hlvList.setAdapter(null);
				}
			}

			return convertView;
		}
	}

	/**
	 * Being static, a holder keeps no reference to the activity; one holder is stored in each
	 * inflated row's tag.
	 */
	static class ViewHolder {
		TextView tvTime;
		TextView tvDelete;
		TextView tvName;
		TextView tvContent;
		HorizontalListView hlvList;
	}
}
