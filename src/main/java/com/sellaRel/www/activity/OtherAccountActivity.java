/*
 * Shows another child's reading profile from the BabyDto passed in the "baby" extra, then lists
 * that child's story notes. The profile fields are filled directly from the extra. The notes are
 * fetched from "/mobile/story/list2" on a worker thread. Its callback decodes each note's nested
 * books and child record, then posts the list to the handler, which builds the adapter. Tapping a
 * note opens its detail screen, and the right title button opens a message screen for the child's
 * id.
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 他人的账号详情
 * 
 */
public class OtherAccountActivity extends BaseActivity {
	public static final int DOWNFAIL = 101;
	public static final int FACEUPDATE = 102;

	private RoundedImageView ivAccountImg;
	private TextView tvVocabularyNum;
	private TextView tvAlreadyRead;
	private TextView tvReadTime;
	private TextView tvAccountName;
	private ListView lvList;
	
	
	private List<StoryNote> storyNotes;
	/**
	 * Set once in initObject and read by initAccount, otherMethod and the request thread; null
	 * when the extra is absent, which leaves the header unfilled and skips loading notes.
	 */
	private BabyDto babyDto;

	/******************************************* 设置布局文件 **********************************/
	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_other_account);
	}

	/******************************************* 初始化对象 **********************************/
	@Override
	protected void initObject() {
		babyDto = (BabyDto) getIntent().getSerializableExtra("baby");

		titleName = getString(R.string.title_account);
		// Label of the right title button, whose click is handled in clickRightBt.
		rightName = "发消息";

		// The child's name replaces the default title only when the extra was supplied.
		if (babyDto != null) {
			titleName = babyDto.getName();
		}

	};

	/******************************************* 绑定视图 **********************************/
	@Override
	protected void createView() {
		ivAccountImg = (RoundedImageView) findViewById(R.id.ivAccountImg);
		tvAccountName = (TextView) findViewById(R.id.tvAccountName);
		tvReadTime = (TextView) findViewById(R.id.tvReadTime);
		tvAlreadyRead = (TextView) findViewById(R.id.tvAlreadyRead);
		tvVocabularyNum = (TextView) findViewById(R.id.tvVocabularyNum);
		lvList = (ListView) findViewById(R.id.lvList);

		initAccount();
	}

	protected void onResume() {
		super.onResume();
	}
	
	
	private void initAccount() {
		if (babyDto != null) {
			ImageLoader.getInstance().displayImage(babyDto.getUserFace(),
					ivAccountImg);
			tvAccountName.setText(babyDto.getName());
			// Reading time arrives as a string of minutes; for example "90" parses to 90 / 60 =
			// 1.5, which the int cast truncates to 1 and shows as "1时".
			String mTime = babyDto.getReadTime();
			// 1时 = 60分
			try {
				int showTime = (int) (Float.parseFloat(mTime) / 60f);
				tvReadTime.setText(showTime + "时");
			} catch (NumberFormatException | NullPointerException e) {
				if (mTime != null) {
					tvReadTime.setText(mTime + "分");
				}
			}

			tvAlreadyRead.setText(babyDto.getBookNum() + "本");
			tvVocabularyNum.setText(babyDto.getVocabularyNum() + "个");
		}
	}

	/******************************************* 添加事件监听 **********************************/
	@Override
	protected void viewAddListener() {
		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Object object = parent.getItemAtPosition(position);
				// Only StoryNote items open the detail screen; any other item type is ignored.
				if (object instanceof StoryNote) {
					StoryNote storyNote = (StoryNote) object;
					if (storyNote != null) {
						Intent intent=new Intent(OtherAccountActivity.this, NoteDesActivity.class);
						intent.putExtra("note", storyNote);
						startActivity(intent);
					}
				}
			}
		});
	}

	/******************************************* 执行其他方法 **********************************/
	@Override
	protected void otherMethod() {
		if (babyDto != null) {
			loadComment();
		}
	}

	/******************************************* 自定义方法 **********************************/

	/**
	 * 点击发消息按钮
	 */
	 @Override
	 protected void clickRightBt() {
	 super.clickRightBt();
	 Intent intent=new Intent(OtherAccountActivity.this, SendMessageV1Activity.class);
	 // Passes only the child's id string, not the whole BabyDto.
	 intent.putExtra("baby",babyDto.getId());
	 startActivity(intent);
	 }

	private void loadComment() {
		// Without a network only a toast is shown; no request starts and no progress dialog opens.
		if (!JudgeNetwork.isNetWorkAvailable()) {
			UIUtil.showToast(R.string.no_network);
		} else {
			// The dialog opened here is closed in the handler when the result arrives.
			showProgressDialog(R.string.pl_wait);
			new LoadComtentThread().start();
		}
	}

	class LoadComtentThread extends Thread {
		@Override
		public void run() {
			Map<String, String> param = new HashMap<>();
			// The server selects notes by the viewed child's id.
			param.put("babyId", babyDto.getId());
			HttpUtil.doPost("/mobile/story/list2", param, new ICallServer() {

				@Override
				public void callServerSuccess(String json) {
					// Each note carries its books and its child record as nested JSON; the loop
					// decodes them into typed fields so the adapter and the detail screen can use
					// them directly.
					List<StoryNote> temp = JsonTools.toListBeanNoKey(json,
							StoryNote.class);
					if (temp != null) {
						Iterator<StoryNote> iterator = temp.iterator();
						while (iterator.hasNext()) {
							StoryNote readMethodBook = iterator.next();
							readMethodBook.setReadBooks(JsonTools
									.toListBeanNoKey(
											readMethodBook.getBookdtos(),
											ReadBook.class));
							readMethodBook.setMbBabyDto(JsonTools
									.toSingleBean(readMethodBook.getBabyDto(),
											BabyDto.class));
						}
					}
					// The list, which may be null, goes to the handler with what 0 so that views
					// are touched only on the handler's thread.
					Message message = handler.obtainMessage();
					message.what = 0;
					message.obj = temp;
					handler.sendMessage(message);
				}
			});
		}
	}

	/**
	 * Built during field initialization with no looper argument, so it is bound to the looper of
	 * the thread that constructs the activity.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Dismissed before the payload is checked, so a null list still ends the wait.
			dismissProgressDialog();
			switch (msg.what) {
			case 0:
				List<StoryNote> storyNotes = (List<StoryNote>) msg.obj;
				if (storyNotes != null) {
					StoryNotesAdapter adapter=new StoryNotesAdapter(OtherAccountActivity.this, storyNotes);
					lvList.setAdapter(adapter);
					// Called after setAdapter so that the height is measured from the new rows.
					ViewUtil.setListViewHeightBasedOnChildren(lvList);
				}
				break;
			default:
				break;
			}
		};
	};

}
