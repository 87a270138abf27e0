/*
 * Shows the results of a book or note search chosen by intent extras, loading them from the server
 * on worker threads into a pull-down list. initObject reads the search kind and its key (age
 * group, series, read type or typed text). createView sets up the list and starts the first load.
 * Each loader thread builds request parameters, calls HttpUtil and posts the parsed list as
 * message 0 to handler for books or to notehandler for notes. The handlers run on the UI thread,
 * where they fill the backing list, create the adapter on the first data and show or hide the
 * header and footer from currentPageId and pageCount. onRefresh and onMore read the flags isUpdate
 * and isDownMore, which the threads and handlers also write, to decide whether a new request may
 * start.
 */
package com.sellaRel.www.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.sellaRel.www.R;
import com.sellaRel.www.adapter.BookDesListAdapter;
import com.sellaRel.www.adapter.ReadBookAdapter;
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
import java.util.List;
import java.util.Map;

/**
 * 处理搜索界面的搜索结果，其中按兴趣查询需要支持下拉更多数据，其他查询直接显示所有找到的结果。
 * 按书查询从书本列表接口加载数据
 * 按笔记查询从笔记列表接口加载数据
 * 此界面需要用到上拉刷新插件
 */
public class SearchResultActivity extends BaseActivity implements PullDownViewHasHead.OnPullDownListener{

	//默认书列表接口
	public static final String DEFAULTBOOKLIST = "groupBookListDefaultByPage";
	//按系列查书
	public static final String SERIESBOOKLIST = "groupBookListBySerise";
	//按年龄查书（groupId）
	public static final String GROUPBOOKLIST = "groupBookList2";

	//默认笔记列表接口
	public static final String DEFAULTNOTEBOOKLIST = "listDefaultByPage";
	//按类型查笔记
	public static final String SERIESNOTEBOOKLIST = "listByReadType";
	//按年龄查笔记（groupId）
	public static final String GROUPNOTEBOOKLIST = "listByGroup";
	

	private TextView tvTitle;
	/**
	 * Pull-down container whose callbacks arrive in onRefresh and onMore; lvList is the ListView
	 * taken from it.
	 */
	private PullDownViewHasHead pList;
	private ListView lvList;
	private ReadBookAdapter adapter;		//按书搜索适配器
	private BookDesListAdapter noteAdapter;		//按笔记搜索适配器

	/**
	 * 接口名称(默认名称，如果按系列或按年龄查则需要重新赋值)
	 */
	private String interfaceName = DEFAULTBOOKLIST;
	/**
	 * 笔记接口名称
	 */
	private String noteInterfaceName = DEFAULTNOTEBOOKLIST;

	/**
	 * 标志：是书的查询还是笔记的查询：0：书 1：笔记
	 */
	private int searchType = 0;

    /**
     * 标志：0-按年龄查书；1-按系列查书；2-未使用；
     *3-按兴趣查书；4-按年龄查笔记；5-按类型查笔记；6-按关键字查书；7-按关键字查笔记
     */
	private int searchBookType = 0;

	/**
	 * 当前页
	 */
	private int currentPageId = 1;
	/**
	 * 一页多少条
	 */
	protected int PageSize = 20;
	/**
	 * 总页
	 */
	protected int pageCount = 1;
	/**
	 * 是否是点击下拉刷新
	 */
	protected boolean isUpdate;
	/**
	 * 是否是点击下拉更多
	 */
	protected boolean isDownMore;
	/**
	 * 年龄分组ID（按兴趣查时为收藏夹ID）
	 */
	private String groupId;
	/**
	 * 系列ID
	 */
	private String seriesId;

	/**
	 * 要搜索的的书名或者笔记关键字
	 */
	private String searchContent = "";

	/**
	 * Backing lists passed to the adapters; the handlers append each result here and clear the
	 * list first when isUpdate is set, so an adapter keeps the same list object throughout.
	 */
	private List<ReadBook> readBooks;		//按书展示数据
	private List<StoryNote> readMethodBooks;		//按笔记展示数据
	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_searchresult_book);
	}

	@Override
	protected void initObject() {
		readBooks = new ArrayList<>();
		readMethodBooks = new ArrayList<>();

		Intent intent = getIntent();
		// Both extras default to 0 when absent, which makes this a book search with searchBookType
		// 0.
		searchType = intent.getIntExtra("searchType", 0);
		searchBookType =  intent.getIntExtra("searchBookType", 0);
		
		if (searchType == 0) {
			if (searchBookType == Constants.SEARCH_BOOK_BY_AGE) {
				groupId = intent.getStringExtra("groupId");
			} else if (searchBookType == Constants.SEARCH_BOOK_BY_SERIES) {
				seriesId = intent.getStringExtra("seriesId");
			} else if (searchBookType == Constants.SEARCH_BOOK_BY_ENJOY) {
				groupId = intent.getStringExtra("groupId");		
			} else if (searchBookType == Constants.SEARCH_BOOK_BY_USER_INPUT) {
				searchContent = intent.getStringExtra("searchContent");
			}
		}else if (searchType == 1) {
			if (searchBookType == Constants.SEARCH_BOOK_NOTE_BY_AGE) {
				groupId = intent.getStringExtra("groupId");	
			}else if (searchBookType == Constants.SEARCH_BOOK_NOTE_BY_TYPE) {
				// For notes by type, the read type from the ReadTypeInfo extra is kept in
				// seriesId, which LoadBookListStoryThread sends as readType; if the extra is
				// missing, seriesId stays null.
				ReadTypeInfo readTypeInfo = (ReadTypeInfo) intent.getSerializableExtra("type");
				if (readTypeInfo != null) {
						seriesId = readTypeInfo.getReadType();
				}
			}else if (searchBookType == Constants.SEARCH_NOTE_BY_USER_INPUT) {
				searchContent = intent.getStringExtra("searchContent");		
			}
		}
		
		
	}

	/**
	 * 初始化标题
	 */
	private void initTitle() {
		// Checks the Constants codes alone, without searchType; a code with no match leaves the
		// title as the layout set it.
		if (searchBookType == Constants.SEARCH_BOOK_BY_AGE) {
			tvTitle.setText("按年龄查");
		}else if (searchBookType == Constants.SEARCH_BOOK_BY_SERIES) {
			tvTitle.setText("按系列查");
		}else if (searchBookType == Constants.SEARCH_BOOK_BY_ENJOY) {
			tvTitle.setText("按兴趣查");
		}else if (searchBookType == Constants.SEARCH_BOOK_NOTE_BY_AGE) {
			tvTitle.setText("按年龄查笔记");
		}else if (searchBookType == Constants.SEARCH_BOOK_NOTE_BY_TYPE) {
			tvTitle.setText("按类型查笔记");
		}else if (searchBookType == Constants.SEARCH_BOOK_BY_USER_INPUT) {
			tvTitle.setText("查询图书");
		}else if (searchBookType == Constants.SEARCH_NOTE_BY_USER_INPUT) {
			tvTitle.setText("查询笔记");
		}
	
	}

	@Override
	protected void createView() {
		// initTitle needs tvTitle, so it must run after findViewById.
		tvTitle = (TextView) findViewById(R.id.tvTitle);		//初始化控件
		initTitle();
		pList = (PullDownViewHasHead) findViewById(R.id.p_list);
		lvList = pList.getListView();
		lvList.setCacheColorHint(0);      //解决拉动时背景变黑的问题
		lvList.setDivider(getResources().getDrawable(R.drawable.transfer));			//去掉listview分割线
		lvList.setDividerHeight(0);		//设置分割线高度
		lvList.setVerticalScrollBarEnabled(true);
		lvList.setSelector(R.drawable.transfer);
		pList.setHideHeader();     //隐藏头
		pList.setHideFooter();			//隐藏尾
		pList.notifyDidMore();
		pList.setOnPullDownListener(this);

		//在这里调用请求服务器接口的方法
		if (searchType == 0) {
			//查找相关图书
			SearchBook();
		}else if(searchType == 1){
			//查找相关笔记
			SearchNote();
		}
	}

	@Override
	protected void viewAddListener() {
		// 为listview添加行点击事件
		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {    //position   就是下标  从0开始
				// The adapter holds ReadBook items for book searches and StoryNote items for note
				// searches, so the cast follows searchType; the item is passed to the detail
				// screen as an extra.
				if (searchType == 0) {
					ReadBook readBook = (ReadBook) parent.getItemAtPosition(position);
					if (readBook != null) {
						//点击list进入
						Intent intent = new Intent(SearchResultActivity.this, BookDesActivity.class);
						intent.putExtra("book", readBook);
						startActivity(intent);
					}
				}else if (searchType == 1) {
                    StoryNote readMethodBook = (StoryNote) parent.getItemAtPosition(position);
					if (readMethodBook != null) {
						//点击list进入
						Intent intent = new Intent(SearchResultActivity.this, NoteDesActivity.class);
						intent.putExtra("note", readMethodBook);
						startActivity(intent);
					}
				}
			}
		});
	}
	

	/**
	 * 加载按书搜索相关内容
	 */
	private void SearchBook(){
		// With no network only a toast is shown and no dialog or thread starts, so the list stays
		// empty.
		if (!JudgeNetwork.isNetWorkAvailable()) {
			UIUtil.showToast(R.string.no_network);
		}else {
			// The handler dismisses this dialog when the loader thread's message arrives.
			showProgressDialog(R.string.pl_wait);	//显示进度条
			// Typed-text search loads all matches in one request, interest search is paged through
			// the bookmark loader, and every other book code goes to LoadBookListThread.
			if (searchBookType == Constants.SEARCH_BOOK_BY_USER_INPUT) {//搜索书名
				new SearchBookByUserInputThread().start();
			}else if (searchBookType == Constants.SEARCH_BOOK_BY_ENJOY) { //按兴趣查  取收藏夹书
				new LoadBookListByMarkThread().start();
			}else {
				//加载图书列表
				new LoadBookListThread().start();
			}
		}
	}
	
	/**
	 * 加载按笔记搜索相关内容
	 */
	private void SearchNote(){
		if (!JudgeNetwork.isNetWorkAvailable()) {
			UIUtil.showToast(R.string.no_network);
		}else {
			showProgressDialog(R.string.pl_wait);	//显示进度条
			if (searchBookType == Constants.SEARCH_NOTE_BY_USER_INPUT) {//搜索笔记内容
				new SearchNoteByUserInputThread().start();
			}else {
				//加载笔记列表
				new LoadBookListStoryThread().start();
			}
		}
	}

	@Override
	protected void otherMethod() {

	}

	//按书加载列表
	Handler handler = new Handler(){
		// Runs on the UI thread because the Handler is created with the activity; only this method
		// and notehandler change readBooks and readMethodBooks.
		@Override
		public void handleMessage(Message msg) {
			// isUpdate marks a refresh or a first load (the loader threads set it), so the pull
			// header is closed and the list is replaced rather than appended.
			if (isUpdate) {
				pList.RefreshComplete();		//刷新完成
			}
			// Clearing isDownMore lets onMore start the next page.
			isDownMore = false;
			dismissProgressDialog();
			switch (msg.what) {
				case 0:
					List<ReadBook> temp = (List<ReadBook>) msg.obj;
					// A null list leaves the data, adapter and footer as they were.
					if (temp != null) {
						if (isUpdate) {
							readBooks.clear();		//刷新完成，清空数据列表
						}
						readBooks.addAll(temp);	//保存数据
						// The adapter is created on the first non-null result and bound to
						// readBooks, so later results only need notifyDataSetChanged.
						if (adapter == null) {	//第一次加载
							adapter = new ReadBookAdapter(SearchResultActivity.this, readBooks);
							lvList.setAdapter(adapter);
						}else {
							adapter.notifyDataSetChanged();
						}

						// Age and series searches show the whole result at once, so header and
						// footer stay hidden.
						if (searchBookType == Constants.SEARCH_BOOK_BY_AGE || searchBookType == Constants.SEARCH_BOOK_BY_SERIES) {//按年龄或系列查
							pList.setHideHeader();     //隐藏头
							pList.setHideFooter();			//隐藏尾
						}else if (searchBookType == Constants.SEARCH_BOOK_BY_ENJOY) {//按兴趣查
							// Interest search advances the page after each page arrives; with
							// pageCount 3, currentPageId is 4 after the third page, the footer is
							// hidden and onMore stops requesting.
							currentPageId ++;
							pList.setShowHeader();
							if (currentPageId > pageCount) {
								pList.setHideFooter();
							}else {
								pList.setShowFooter();
							}
						}
						pList.notifyDidMore();
					}
					// Runs even when temp is null. Age and series results keep isUpdate true, so a
					// later pull only closes the header in onRefresh, while interest results reset
					// it so paging and refresh stay available; other codes leave it as the loader
					// set it.
					if (searchBookType == Constants.SEARCH_BOOK_BY_AGE || searchBookType == Constants.SEARCH_BOOK_BY_SERIES) {//按年龄或系列查
						isUpdate = true;
					}else if (searchBookType == Constants.SEARCH_BOOK_BY_ENJOY) {//按兴趣查
						isUpdate = false;
					}
					break;
				default:
					break;
			}
		};
	};
	
	
	//按笔记加载列表
		Handler notehandler = new Handler(){
		// Counterpart of handler for StoryNote results, bound to readMethodBooks and noteAdapter.
		@Override
		public void handleMessage(Message msg) {
			if (isUpdate) {
				pList.RefreshComplete();		//刷新完成
			}
			isDownMore = false;
			dismissProgressDialog();
			switch (msg.what) {
				case 0:
					List<StoryNote> temp = (List<StoryNote>) msg.obj;
					if (temp != null) {
						if (isUpdate) {
							readMethodBooks.clear();		//刷新完成，清空数据列表
						}
						readMethodBooks.addAll(temp);	//保存数据
						if (noteAdapter == null) {	//第一次加载
							noteAdapter = new BookDesListAdapter(SearchResultActivity.this, readMethodBooks);
							lvList.setAdapter(noteAdapter);
						}else {
							noteAdapter.notifyDataSetChanged();
						}

						// The page advances for every note search; for notes pageCount stays 0
						// (story loader) or 1 (key search), so currentPageId becomes 2 after the
						// first load, exceeds it, and the footer is hidden.
						currentPageId ++;
						pList.setShowHeader();
						if (currentPageId > pageCount) {
							pList.setHideFooter();		//到了最后一页
						}else {
							pList.setShowFooter();
						}
						pList.notifyDidMore();
					}
					// Always reset, so the next pull-down in onRefresh starts a new request
					// instead of only closing the header.
					isUpdate = false;
					break;
				default:
					break;
			}
		};
	};


	@Override
	public void onRefresh() {
		// A pull is ignored while a next-page load is running, so refresh and load-more never
		// start together.
		if (!isDownMore) {
			// isUpdate still true means a load is in flight or the results are a one-shot list
			// (age, series or typed book search), so only the header is closed.
			if (isUpdate) {
				pList.RefreshComplete();
			}else if (JudgeNetwork.isNetWorkAvailable()) {
				isUpdate = true;
				// Restart this search from page 1; because isUpdate is now true, the handler
				// clears the list before adding the result.
				currentPageId = 1;
				// Note searches reload through their own loaders; every book search reloads
				// through LoadBookListByMarkThread, which picks its path from searchBookType.
				if (searchType == 1 && searchBookType == Constants.SEARCH_NOTE_BY_USER_INPUT) {
					new SearchNoteByUserInputThread().start();
				} else if (searchType == 1) {
					new LoadBookListStoryThread().start();
				} else {
					new LoadBookListByMarkThread().start();
				}

			}else {
				UIUtil.showToast(R.string.no_network);
				pList.RefreshComplete();
			}
		}
	}

	@Override
	public void onMore() {
		// Requests the next page only when no refresh or load-more is in flight and currentPageId
		// has not passed pageCount; for example, pageCount 3 allows pages 1 to 3.
		if (!isUpdate && !isDownMore &&  currentPageId <= pageCount) {
			if (JudgeNetwork.isNetWorkAvailable()) {
				//加载更多数据
				isDownMore = true;
				// currentPageId was already advanced by the handler after the previous page, so
				// this thread asks for the following page.
				new LoadBookListByMarkThread().start();
			}else {
				UIUtil.showToast(R.string.no_network);
			}
		}
	}

	/**
	 * 根据分页加载图书
	 */
	class LoadBookListByMarkThread extends Thread{
		/**
		 * Sends page, pageSize and the search key to bookListByBookMark with interfaceName
		 * appended; for interest search interfaceName is emptied, so the path is exactly
		 * /mobile/book/bookListByBookMark. interfaceName is shared with LoadBookListThread.
		 */
		@Override
		public void run() {
			Map<String, String> param = new HashMap<>();
			param.put("page", String.valueOf(currentPageId));
			param.put("pageSize", String.valueOf(PageSize));
			switch (searchBookType) {
				case Constants.SEARCH_BOOK_BY_AGE:	//按年龄查通过groupId查书
					interfaceName = GROUPBOOKLIST;
					param.put("groupId", groupId);
					break;
				case Constants.SEARCH_BOOK_BY_SERIES:	//按系列查
					interfaceName = SERIESBOOKLIST;
					param.put("serise", seriesId);
					break;
				case Constants.SEARCH_BOOK_BY_ENJOY: //按兴趣查取收藏夹书
					param.put("bookMarkId", groupId);
					interfaceName = "";
					break;
				default:
					break;
			}
			HttpUtil.doGet("/mobile/book/bookListByBookMark" + interfaceName, param, new ICallServer() {
				@Override
				public void callServerSuccess(String json) {
					// pageCount is reset before each parse, and only interest search derives it
					// from Constants.totalSize: totalSize 45 with PageSize 20 gives 45/20f = 2.25,
					// which ceil turns into 3 pages. The float division keeps the remainder that
					// integer division would drop.
					pageCount = 0;
					if (searchBookType == Constants.SEARCH_BOOK_BY_ENJOY) {
						//取总页数
						float a = Constants.totalSize/(float)PageSize ;
						pageCount = (int) Math.ceil(a);
					}
					// The parsed list, possibly null, is handed to the UI thread as message 0
					// instead of touching views from this callback.
					List<ReadBook> temp = JsonTools.toListBeanNoKey(json, ReadBook.class);
					Message message = handler.obtainMessage();
					message.what = 0;
					message.obj = temp;
					handler.sendMessage(message);
				}
			});
		}
	}
	
	/**
	 * 笔记数据加载
	 */
	class LoadBookListStoryThread extends Thread{
		@Override
		public void run() {
			// Set on the worker thread so notehandler replaces readMethodBooks rather than
			// appending; notehandler resets it afterwards.
			isUpdate = true;
			Map<String, String> param = new HashMap<>();
			
			// Reads the user id from Constants.mAccount, which must be non-null here.
			param.put("userId", Constants.mAccount.getId());
			param.put("page", String.valueOf(currentPageId));
			param.put("pageSize", String.valueOf(PageSize));
			switch (searchBookType) {
				case Constants.SEARCH_BOOK_NOTE_BY_AGE:	//按年龄查笔记 通过groupId查笔记
					noteInterfaceName = GROUPNOTEBOOKLIST;
					param.put("groupId", groupId);
					break;
				case Constants.SEARCH_BOOK_NOTE_BY_TYPE:	//按类型查笔记
					noteInterfaceName = SERIESNOTEBOOKLIST;
					param.put("readType", seriesId);
					break;
				default:
					break;
			}
			// noteInterfaceName keeps DEFAULTNOTEBOOKLIST for codes other than age and read type,
			// so the path becomes /mobile/story/listDefaultByPage.
			HttpUtil.doPost("/mobile/story/" + noteInterfaceName, param, new ICallServer() {
				@Override
				public void callServerSuccess(String json) {
					pageCount = 0;
					if (searchType == 0) {
						//取总页数
						float a = Constants.totalSize/(float)PageSize ;
						pageCount = (int) Math.ceil(a);
					}
					D.i("------Constants.totalSize-------" + Constants.totalSize);
					List<StoryNote> temp = JsonTools.toListBeanNoKey(json, StoryNote.class);
					// Each note's nested book list and baby record arrive as JSON strings and are
					// parsed here, on the worker thread, so the adapter receives ready objects.
					if (temp != null) {
						for (StoryNote readMethodBook : temp) {
							readMethodBook.setReadBooks(JsonTools.toListBeanNoKey(readMethodBook.getBookdtos(),  ReadBook.class));
							readMethodBook.setMbBabyDto(JsonTools.toSingleBean(readMethodBook.getBabyDto(), BabyDto.class));
						}
					}
					Message message = notehandler.obtainMessage();
					message.what = 0;
					message.obj = temp;
					notehandler.sendMessage(message);
				}
			});
		}
	}
	
	
	/**
	 * 按年龄，系列加载图书(不是分页,初始加载所有)
	 */
	class LoadBookListThread extends Thread{
		@Override
		public void run() {
			isUpdate = true;
			Map<String, String> param = new HashMap<>();
			
			param.put("userId", Constants.mAccount.getId());
			param.put("page", String.valueOf(currentPageId));
			param.put("pageSize", String.valueOf(PageSize));
			switch (searchBookType) {
				case Constants.SEARCH_BOOK_BY_AGE:	//按年龄查通过groupId查书
					interfaceName = GROUPBOOKLIST;
					param.put("groupId", groupId);
					break;
				case Constants.SEARCH_BOOK_BY_SERIES:	//按系列查
					interfaceName = SERIESBOOKLIST;
					param.put("serise", seriesId);
					break;
				default:
					break;
			}
			// The path is /mobile/book/ plus interfaceName, which holds the age or series name for
			// those codes and otherwise keeps its current value.
			HttpUtil.doPost("/mobile/book/" + interfaceName, param, new ICallServer() {
				@Override
				public void callServerSuccess(String json) {
					pageCount = 0;
					// searchType is 0 on this path, so pageCount is derived as in the bookmark
					// loader, though the handler hides header and footer for age and series
					// regardless.
					if (searchType == 0) {
						//取总页数
						float a = Constants.totalSize/(float)PageSize ;
						pageCount = (int) Math.ceil(a);
					}
					List<ReadBook> temp = JsonTools.toListBeanNoKey(json, ReadBook.class);
					Message message = handler.obtainMessage();
					message.what = 0;
					message.obj = temp;
					handler.sendMessage(message);
				}
			});
		}
	}

//按书名查询
	class SearchBookByUserInputThread extends Thread{
		@Override
		public void run() {
			// isUpdate stays true after the handler runs, since the handler changes it only for
			// age, series and interest codes; a later pull therefore only closes the header.
			isUpdate = true;
			Map<String, String> param = new HashMap<>();
			
			// Only the typed text is sent, with no page or pageSize, and pageCount is not touched
			// here.
			param.put("bookName", searchContent);
			HttpUtil.doPost("/mobile/book/groupBookListByName", param, new ICallServer() {
				@Override
				public void callServerSuccess(String json) {
					List<ReadBook> readTemp = JsonTools.toListBeanNoKey(json, ReadBook.class);
					Message message = handler.obtainMessage();
					message.what = 0;
					message.obj = readTemp;
					handler.sendMessage(message);
				}
			});
		}
	}
	
	
	//按笔记内容查询
	class SearchNoteByUserInputThread extends Thread{
		@Override
		public void run() {
			isUpdate = true;
			Map<String, String> param = new HashMap<>();
			
			// Sends the typed key and the user id, with no paging parameters; the matches come
			// back as one list.
			param.put("key", searchContent);
			param.put("userId", Constants.mAccount.getId());
			HttpUtil.doPost("/mobile/story/listByKey", param, new ICallServer() {
				@Override
				public void callServerSuccess(String json) {
					List<StoryNote> temp = JsonTools.toListBeanNoKey(json, StoryNote.class);
					if (temp != null) {
						for (StoryNote readMethodBook : temp) {
							readMethodBook.setReadBooks(JsonTools.toListBeanNoKey(readMethodBook.getBookdtos(),  ReadBook.class));
							readMethodBook.setMbBabyDto(JsonTools.toSingleBean(readMethodBook.getBabyDto(), BabyDto.class));
						}
					}
					Message message = notehandler.obtainMessage();
					message.what = 0;
					message.obj = temp;
					notehandler.sendMessage(message);
				}
			});
		}
	}

}
