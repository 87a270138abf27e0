/*
 * Shows another baby's reading profile and story notes, loaded by two server calls. The id comes
 * from the "bto" intent extra read in initObject. When that id is present, otherMethod starts
 * AccountThread for the reading stats and LoadComtentThread for the notes. Each thread's success
 * callback posts its parsed result to the handler, which fills the header views (message 18) or
 * the note list (message 0). Tapping a note opens NoteDesActivity, and the right title button
 * opens SendMessageV1Activity for the same baby.
 */
package com.sellaRel.www.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sellaRel.www.R;
import com.sellaRel.www.adapter.StoryNotesAdapter;
import com.sellaRel.www.domain.BabyDto;
import com.sellaRel.www.domain.ReadBook;
import com.sellaRel.www.domain.StoryNote;
import com.sellaRel.www.http.HttpUtil;
import com.sellaRel.www.http.ICallServer;
import com.sellaRel.www.util.JsonTools;
import com.sellaRel.www.util.JudgeNetwork;
import com.sellaRel.www.util.UIUtil;
import com.sellaRel.www.util.ViewUtil;
import com.sellaRel.www.widgets.RoundedImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuestionAccountActivity extends BaseActivity{
	
	// ==========================变量声明=================================
	private String babyId;
	private RoundedImageView ivAccountImg;
	private TextView tvAccountName;
	private TextView tvReadTime;
	private TextView tvAlreadyRead;
	private TextView tvVocabularyNum;
	private ListView lvList;
	private List<StoryNote> storyNotes;
	public static final int DOWNFAIL = 101;
	public static final int FACEUPDATE = 102;
	
	/**
	 * Applies worker-thread results to the views; every message first dismisses the progress
	 * dialog, including the stats reply, which was not started with one.
	 */
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			switch (msg.what) {
			case 0:
				List<StoryNote> storyNotes = (List<StoryNote>)msg.obj;
				if(storyNotes != null){
					StoryNotesAdapter adapter = new StoryNotesAdapter(QuestionAccountActivity.this, storyNotes);
					lvList.setAdapter(adapter);
					// Recomputes the list height from the rows of the adapter just set, so it has
					// to follow setAdapter.
					ViewUtil.setListViewHeightBasedOnChildren(lvList);
				}
				break;
			case 18:
				BabyDto babyDto = (BabyDto)msg.obj;
				ImageLoader.getInstance().displayImage(babyDto.getUserFace(),
						ivAccountImg);
				tvAccountName.setText(babyDto.getName());
				String readTime = babyDto.getReadTime();//获取读书时长
				try {
					// readTime is divided by 60 and truncated: "150" gives 2.5 and shows "2时". A
					// non-numeric or null value goes to the catch.
					int showTime = (int)(Float.parseFloat(readTime) / 60);
					tvReadTime.setText(showTime + "时");
				} catch (NumberFormatException | NullPointerException e) {
					// When readTime does not parse, its raw value is shown in minutes instead. If
					// it is missing, the field is left as it was.
					if(readTime != null){
						tvReadTime.setText(readTime
								+ "分");
					}
				}
				tvAlreadyRead.setText(babyDto.getBookNum() + "本");
				tvVocabularyNum.setText(babyDto.getVocabularyNum() + "个");
				break;
			default:
				break;
			}
		}
		
	};

	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_other_account);
	}

	@Override
	protected void initObject() {
		
	    // Null when the extra is absent; otherMethod then sends neither request.
	    babyId = this.getIntent().getStringExtra("bto");// 得到其他人的BabyId
	    titleName = getString(R.string.title_account);
	    rightName = "发消息";
	}

	@Override
	protected void createView() {
		ivAccountImg = (RoundedImageView) this.findViewById(R.id.ivAccountImg);
		tvAccountName = (TextView) this.findViewById(R.id.tvAccountName);
		tvReadTime = (TextView) this.findViewById(R.id.tvReadTime);
		tvAlreadyRead = (TextView) this.findViewById(R.id.tvAlreadyRead);
		tvVocabularyNum = (TextView) this.findViewById(R.id.tvVocabularyNum);
		lvList = (ListView) this.findViewById(R.id.lvList);
	}

	
	@Override
	protected void otherMethod() {
		// Without a baby id no request is sent, and the views keep whatever the layout gives them.
		if(babyId != null){
			new AccountThread().start();
			loadComment();
		}
		
	}
	
	
	
	
	
	@Override
	protected void clickRightBt() {
		super.clickRightBt();
		// The message screen receives the id under the key "baby", not "bto".
		Intent intent = new Intent(this, SendMessageV1Activity.class);
		intent.putExtra("baby", babyId);
		startActivity(intent);
	}

	//获取该宝宝的笔记列表
	private void loadComment() {
		// Only the notes request is skipped with a toast when offline; AccountThread is started in
		// otherMethod without this check.
		if (!JudgeNetwork.isNetWorkAvailable()) {
			UIUtil.showToast(R.string.no_network);
		} else {
			showProgressDialog(R.string.pl_wait);
			new LoadComtentThread().start();
		}
	}
	
	@Override
	protected void viewAddListener() {
		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Object object = parent.getItemAtPosition(position);//根据位置获取item所对应的数据
				// The instanceof check skips any item that is not a StoryNote.
				if(object instanceof StoryNote){
					StoryNote mb = (StoryNote)object;
					if(mb != null){
						Intent intent = new Intent(QuestionAccountActivity.this, NoteDesActivity.class);
						intent.putExtra("note", mb);
						startActivity(intent);
					}
				}
			}
		});
	}
	
	/**
	 * Posts the babyId to the stats endpoint; the success callback parses one BabyDto and sends it
	 * as message 18.
	 */
	class AccountThread extends Thread {
		@Override
		public void run() {
			Map<String, String> param = new HashMap<String, String>();
			param.put("babyId", babyId);
			
			HttpUtil.doPost("/mobile/baby/babyReadStats", param, new ICallServer() {
				
				@Override
				public void callServerSuccess(String json) {
							BabyDto temp = JsonTools.toSingleBean(json, BabyDto.class);
							Message message = handler.obtainMessage();
							message.what = 18;
							message.obj = temp;
							handler.sendMessage(message);
				}
			});
		}
	}
	
	class LoadComtentThread extends Thread {
		@Override
		public void run() {
			Map<String, String> param = new HashMap<String, String>();
			param.put("babyId", babyId);
			
			HttpUtil.doPost("/mobile/story/list2", param, new ICallServer() {
				
				@Override
				public void callServerSuccess(String json) {
							// Each note holds its books and its baby as nested JSON strings, which
							// are parsed here into a ReadBook list and a BabyDto so the adapter
							// gets ready objects.
							List<StoryNote> temp = JsonTools.toListBeanNoKey(json, StoryNote.class);
							if(temp != null){
								for (StoryNote storyNote : temp) {
									String bookdtos = storyNote.getBookdtos();
									List<ReadBook> readBooks = JsonTools.toListBeanNoKey(bookdtos, ReadBook.class);
									storyNote.setReadBooks(readBooks);
									String babyDto = storyNote.getBabyDto();
									BabyDto mb = JsonTools.toSingleBean(babyDto, BabyDto.class);
									storyNote.setMbBabyDto(mb);
								}
							}
							// Message 0 is sent even when the list is null, so the handler still
							// dismisses the dialog and then skips the adapter.
							Message message = handler.obtainMessage();
							message.what = 0;
							message.obj = temp;
							handler.sendMessage(message);
				}
			});
		}
	}
	
}
