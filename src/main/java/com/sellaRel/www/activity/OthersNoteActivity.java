/*
 * Shows a paged list of story notes for the signed-in account, fetched from one of three endpoints
 * chosen by searchState (default, by age group, by series). A first load, a pull-to-refresh or a
 * filter change resets to page 1 and replaces the list, while load-more appends the next page. The
 * flags isUpdate and isDownMore keep a refresh and a load-more from starting together, and the
 * handler clears them when a result arrives. Filters come back through onActivityResult, and
 * onResume reloads when the shared Constants.needUpdate flag is set.
 */
package com.sellaRel.www.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sellaRel.www.R;
import com.sellaRel.www.adapter.BookDesListAdapter;
import com.sellaRel.www.domain.BabyDto;
import com.sellaRel.www.domain.ReadBook;
import com.sellaRel.www.domain.ReadTypeInfo;
import com.sellaRel.www.domain.StoryNote;
import com.sellaRel.www.http.HttpUtil;
import com.sellaRel.www.http.ICallServer;
import com.sellaRel.www.log.D;
import com.sellaRel.www.resourse.Constants;
import com.sellaRel.www.util.JsonTools;
import com.sellaRel.www.util.JudgeNetwork;
import com.sellaRel.www.util.UIUtil;
import com.sellaRel.www.widgets.PullDownViewHasHead;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 其他用户读的书
 * */
public class OthersNoteActivity extends BaseActivity implements
		PullDownViewHasHead.OnPullDownListener {

	/**
	 * Request codes matched in onActivityResult: a SELECTAGE result carries a groupId string and a
	 * SELECTSERIES result carries a ReadTypeInfo.
	 */
	public static final int SELECTAGE = 101;// 请求选择时间的标示
	public static final int SELECTSERIES = 102;// 请求所选类型的系列

	/**
	 * Endpoint suffixes appended to "/mobile/story/"; updateView picks one from searchState.
	 */
	public static final String DEFAULTBOOKLIST = "listDefaultByPage";// 读过图书默认列表
	public static final String GROUPBOOKLIST = "listByGroup";// 该年龄下的图书列表
	public static final String SERIESBOOKLIST = "listByReadType";// 该类型的系列图书列表
	
	private LinearLayout back;
	private ListView lvList;
	private BookDesListAdapter adapter;
	private PullDownViewHasHead pdvList;
	private LinearLayout share;
	private LinearLayout llSet;
	/**
	 * isDownMore is true while a next-page load runs and isUpdate while a page-1 reload runs;
	 * onRefresh and onMore check both before starting a request.
	 */
	protected boolean isDownMore;
	protected boolean isUpdate;
	private List<StoryNote> readMethodBooks;
	/** 页面的URL */
	private String interfaceName = DEFAULTBOOKLIST;
	/** 查找的分类 0:默认 1:分阶段 2:系列 */
	private int searchState = 0;
	/** 第几页,默认第一页 */
	private int currentPageId = 1;
	/** 每页显示个数 */
	protected int PageSize = 10;
	/** 总页数 */
	protected int pageCount = 1;

	private String groupId;
	private String seriesId;

	/******************************************* 设置布局文件 **********************************/
	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_othernote);
	}

	/******************************************* 初始化对象 **********************************/
	@Override
	protected void initObject() {
		readMethodBooks = new ArrayList<>();
	};

	/******************************************* 绑定视图 **********************************/
	@Override
	protected void createView() {
		back =  (LinearLayout) findViewById(R.id.ll_back_note);
		back.setOnClickListener(this);
		share = (LinearLayout)findViewById(R.id.llShares);
		share.setOnClickListener(this);
		// The header and footer stay hidden until the first page arrives, when the handler shows
		// the header and decides on the footer.
		pdvList =   (PullDownViewHasHead) findViewById(R.id.pdv_list);
		lvList = pdvList.getListView();
		lvList.setCacheColorHint(0);
		lvList.setDivider(getResources().getDrawable(R.drawable.transfer));
		lvList.setDividerHeight(0);
		lvList.setVerticalScrollBarEnabled(true);
		lvList.setSelector(R.drawable.transfer);
		pdvList.setHideHeader();// 隐藏头部
		pdvList.setHideFooter();// 隐藏底部
		pdvList.notifyDidMore();
		pdvList.setOnPullDownListener(this);
	}

	/******************************************* 添加事件监听 **********************************/
	
	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
		case R.id.ll_back_note:
			finish();
			break;
		case R.id.llShares:
			Intent intent=new Intent(OthersNoteActivity.this,SearchBookActivity.class);
			intent.putExtra("searchType", 1);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	@Override
	protected void viewAddListener() {
		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				StoryNote storyNote = (StoryNote) parent.getItemAtPosition(position);
				if (storyNote != null) {
					Intent intent=new Intent(OthersNoteActivity.this, NoteDesActivity.class);
					intent.putExtra("note", storyNote);
					startActivity(intent);
				}
			}
		});
	}

	/******************************************* 执行其他方法 **********************************/

	@Override
	protected void otherMethod() {
		// The first load shows no progress dialog; setting isUpdate makes the handler end the pull
		// state and replace the list.
		currentPageId = 1;
		isUpdate = true;
		new LoadBookListThread().start();
	}
	
	private void updateView() {
		// searchState 0 leaves interfaceName unchanged.
		switch (searchState) {
		case 1:
			interfaceName = GROUPBOOKLIST;
			break;
		case 2:
			interfaceName = SERIESBOOKLIST;
			break;
		}
		showProgressDialog(R.string.pl_wait);
		currentPageId = 1;
		isUpdate = true;
		new LoadBookListThread().start();
	}

	/**
	 * The empty override makes the hardware back key do nothing, so the screen is left only
	 * through the ll_back_note view.
	 */
	@Override
	public void onBackPressed() {
	}

	/******************************************* 自定义方法 **********************************/
	
	public void onResume() {
		super.onResume();
		// Clearing the shared flag after the reload makes it run once for each time the flag is
		// set.
		if (Constants.needUpdate) {
			updateView();
			// 保存后，恢复现场状态
			Constants.needUpdate = false;
		}
	};

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case SELECTAGE:
				if (data != null) {
					groupId = data.getStringExtra("groupId");
					// A missing or empty groupId keeps the current filter and skips the reload.
					if (groupId != null && !groupId.equals("")) {
						searchState = 1;
						updateView();
					}
				}
				break;
			case SELECTSERIES:
				if (data != null) {
					ReadTypeInfo readTypeInfo = (ReadTypeInfo) data
							.getSerializableExtra("type");
					if (readTypeInfo != null) {
						seriesId = readTypeInfo.getReadType();
						if (seriesId != null && !seriesId.equals("")) {
							searchState = 2;
							updateView();
						}
					}
				}
				break;
			}
		}
	}

	class LoadBookListThread extends Thread {
		@Override
		public void run() {
			Map<String, String> param = new HashMap<>();
			// The request uses the signed-in account's id from Constants.mAccount, not an id
			// passed to this screen.
			param.put("userId", Constants.mAccount.getId());
			// currentPageId is read when the thread runs, so a load-more asks for the page after
			// the last one loaded.
			param.put("page", String.valueOf(currentPageId));
			param.put("pageSize", String.valueOf(PageSize));
			switch (searchState) {
			case 1:
				param.put("groupId", groupId);
				break;
			case 2:
				param.put("readType", seriesId);
				break;
			}
			// TODO 这里得到用户读过的绘本列表数据
			HttpUtil.doPost("/mobile/story/" + interfaceName, param,
						new ICallServer() {
							@Override
							public void callServerSuccess(String string) {
						    Log.d("asdsd+=================", string);
								// For filtered searches pageCount stays 0, so after their first
								// page currentPageId 2 exceeds it, the footer hides and onMore
								// stops; the default mode derives the count from
								// Constants.totalSize and PageSize.
								pageCount = 0;
								if (searchState == 0) {
									float totalPages = Constants.totalSize
											/ PageSize;
									pageCount = (int) Math.ceil(totalPages);
								}
								D.i("------Constants.totalSize-------"
										+ Constants.totalSize);
								List<StoryNote> temp = JsonTools.toListBeanNoKey(
										string, StoryNote.class);
								if (temp != null) {
									Iterator<StoryNote> iterator = temp
											.iterator();
									while (iterator.hasNext()) {
										StoryNote readMethodBook = iterator
												.next();
										readMethodBook.setReadBooks(JsonTools
												.toListBeanNoKey(
														readMethodBook.getBookdtos(),
														ReadBook.class));
										readMethodBook.setMbBabyDto(JsonTools
												.toSingleBean(
														readMethodBook
																.getBabyDto(),
														BabyDto.class));
									}
								}
								// The list, which may be null, is handed to the handler so that
								// adapter and view changes happen on its thread.
								Message message = handler.obtainMessage();
								message.what = 0;
								message.obj = temp;
								handler.sendMessage(message);
							}
						});
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Ends the pull-refresh state for any page-1 reload, whether or not a list came back.
			if (isUpdate) {
				pdvList.RefreshComplete();
			}
			isDownMore = false;
			dismissProgressDialog();
			switch (msg.what) {
			case 0:
				List<StoryNote> temp = (List<StoryNote>) msg.obj;
				if (temp != null) {
					// A reload replaces the shown notes; a load-more appends to them.
					if (isUpdate) {
						readMethodBooks.clear();
					}
					readMethodBooks.addAll(temp);
					// The adapter is made once over readMethodBooks and reused, so later pages
					// only need a change notification.
					if (adapter == null) {
						adapter = new BookDesListAdapter(OthersNoteActivity.this, readMethodBooks);
						lvList.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
					// For example with pageCount 3, after page 3 arrives currentPageId becomes 4,
					// which is greater than 3, so the footer hides and onMore refuses further
					// loads.
					currentPageId++;
					pdvList.setShowHeader();
					if (currentPageId > pageCount) {
						pdvList.setHideFooter();
					} else {
						pdvList.setShowFooter();
					}
					pdvList.notifyDidMore();
				}
				// Cleared on every result, null or not, so a new refresh or load-more can start.
				isUpdate = false;
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onRefresh() {
		// A running load-more blocks the refresh entirely.
		if (!isDownMore) {
			// A reload is already running, so only the pull gesture is closed.
			if (isUpdate) {
				pdvList.RefreshComplete();
			} else if (JudgeNetwork.isNetWorkAvailable()) {
				isUpdate = true;
				currentPageId = 1;
				new LoadBookListThread().start();
			} else {
				UIUtil.showToast(R.string.no_network);
				pdvList.RefreshComplete();
			}
		}
	}

	@Override
	public void onMore() {
		// Ignored during a reload, during another load-more, or once the last page is loaded.
		if (!isUpdate && !isDownMore && currentPageId <= pageCount) {
			if (JudgeNetwork.isNetWorkAvailable()) {
				isDownMore = true;
				new LoadBookListThread().start();
			} else {
				UIUtil.showToast(R.string.no_network);
			}
		}
	}
}
