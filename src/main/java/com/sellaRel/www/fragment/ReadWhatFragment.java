/*
 * Drives the reading tab's screens inside one fragment: a home view with random recommended books
 * and recommended book lists, a full book-list index, a book-list detail list and a paged personal
 * library. Clicks call ViewInteraction, which pushes the screen to return to onto fmStack, swaps
 * the visible containers and starts an AsyncTask. Each task's onPostExecute parses the reply,
 * fills a shared adapter and updates the title, icon and currentViewState. Paged screens get a
 * fresh PullDownViewHasHead each time, and its refresh and more callbacks share currentPageId,
 * pageCount, isUpdate and isDownMore and pick a loader by pressKey. Back navigation pops fmStack
 * in showDesignView, which also resets the paging and list state.
 */
package com.sellaRel.www.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellaRel.www.R;
import com.sellaRel.www.activity.AddBabyActivity;
import com.sellaRel.www.activity.BookDesActivity;
import com.sellaRel.www.activity.SearchBookActivity;
import com.sellaRel.www.activity.SetActivity;
import com.sellaRel.www.adapter.ReCommendAdapter;
import com.sellaRel.www.adapter.ReadBookAdapter;
import com.sellaRel.www.domain.BookList;
import com.sellaRel.www.domain.ReadBook;
import com.sellaRel.www.http.HttpUtil;
import com.sellaRel.www.http.ICallServer;
import com.sellaRel.www.http.OKHttpConnectionUtil;
import com.sellaRel.www.resourse.Constants;
import com.sellaRel.www.util.JsonTools;
import com.sellaRel.www.util.JudgeNetwork;
import com.sellaRel.www.util.UIUtil;
import com.sellaRel.www.widgets.BookListView;
import com.sellaRel.www.widgets.MyGridView;
import com.sellaRel.www.widgets.PullDownViewHasHead;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Stack;

/**
 * Implements the pull-down listener, so onRefresh and onMore are called by each
 * PullDownViewHasHead built in initPList.
 */
public class ReadWhatFragment extends BaseFragment implements PullDownViewHasHead.OnPullDownListener {
	
	private MyGridView gridView;
	private LinearLayout booklistContainer,layout_add_baby,
	layout_main,layout_more_booklist,layout_more_booklist_content,layout_booklibrary,layout_booklist_detail;
	private Button morebooklist,booklibrary;
	private LinearLayout llSet,llSearch;
	private ImageView head_lefticon;
	private TextView tvTitle;
	private PullDownViewHasHead pdvList;
	private ReCommendAdapter recommendAdapter;
	private ReadBookAdapter adapter;
	private ListView lvList;
	/**
	 * True while a next-page load started by onMore is running; each paged result handler clears
	 * it, and onRefresh and onMore do nothing while it is set.
	 */
	protected boolean isDownMore;
	/**
	 * True while a first-page load is running; result handlers use it to replace rather than
	 * append list rows and to close the pull-down header, then clear it.
	 */
	protected boolean isUpdate;
	
	private List<ReadBook> shukuBooks;//书库信息
	private List<ReadBook> recommendBook;//推荐阅读
	/**
	 * Rows of the book-list detail screen; appended page by page and cleared on refresh.
	 */
	private List<ReadBook> shudanDetail;
	private List<BookList> recommendShudan;//推荐书单
	private List<BookList> moreShudan;//更多书单
	
	/**
	 * Endpoint suffix appended to Constants.U_BOOKLIST for the library request; the three
	 * constants below name the possible values.
	 */
	private String interfaceName="groupBookListDefaultByPage";//默认为默认请求接口
	public static final String DEFAULTBOOKLIST="groupBookListDefaultByPage";
	public static final String GROUPBOOKLIST="groupBookList2";
	public static final String SERIESBOOKLIST="groupBookListBySerise";
	private String groupId;
	private String seriesId;
	/**
	 * Set only in onActivityResult and not reset in this class; it also decides whether pageCount
	 * is computed or left at 0.
	 */
	private int searchState=0;//书库查询方式,0默认,1分组ID,2系列ID
	
	/**
	 * Next page to request; reset to 1 on refresh and on back navigation, and advanced by one
	 * after each loaded page.
	 */
	private int currentPageId = 1;// 当前页码
	protected int PageSize = 10;// 每页条数
	protected int pageCount = 1;// 总页码
	/**
	 * Filled by the book-list click listeners before the detail screen opens;
	 * BookListAsyncTaskDetail sends the id and the list header shows the title and description.
	 */
	private String currentGroupId="";//点击书单的group
	private String currentTitle="";//点击书单的名称
	private String currentContent="";//点击书单的描述
	
	/**
	 * Holds the screen to return to, 0 for home and 1 for the full book-list index; pushed by
	 * ViewInteraction and popped by showDesignView.
	 */
	private Stack<Integer> fmStack=new Stack<Integer>();//fragment 的回退栈
	private boolean hadIntercept;//按下BACK键，判断是否拦截
	
	/**
	 * Selects which task onRefresh and onMore start; only SHOW_BOOKLIST_DETAIL and
	 * SHOW_BOOKLIST_LIBRARY start one, and -1 after back navigation starts none.
	 */
	private int pressKey=-1;//=1 更多书单,=2 书单详情,=3 书库
	
	private int currentViewState=0;//=0 首页 =1 更多书单 =2书单详情 =3书库
	/**
	 * Read by dealwithLeftBtnClick on the detail screen to choose the left icon after going back.
	 */
	private int preViewState=0;//=0 首页读什么 =1 更多书单
	
	/**
	 * Screen codes for ViewInteraction; the detail and library codes also serve as pressKey
	 * values.
	 */
	private static final int SHOW_BOOKLIST_DEFAULT=0;//首页 读什么
	private static final int SHOW_BOOKLIST=1;//更多书单
	private static final int SHOW_BOOKLIST_DETAIL=2;//书单详情
	private static final int SHOW_BOOKLIST_LIBRARY=3;//我的书库
	/**
	 * Opened from the index, so this case always pushes 1 and back returns to the index.
	 */
	private static final int SHOW_BOOKLIST_MORE_DETAIL=4;//更多书单中的详情 特殊处理
	
	/**
	 * Request codes for startActivityForResult; the results are handled in onActivityResult.
	 */
	public final static int SELECTAGE = 101;// 年龄段
	public final static int SELECTSERIES = 102;// 系列
	
	public final static int ADDBABY = 103;//添加宝宝
	
	@Override
	protected int getLayout() {
		return R.layout.fragment_read_what;
	}

	@Override
	protected void initObject() {
		// Created once; the loaders clear and refill these same lists rather than replacing them.
		shukuBooks = new ArrayList<ReadBook>();
		recommendBook = new ArrayList<ReadBook>();
		shudanDetail=new ArrayList<ReadBook>();
		recommendShudan = new ArrayList<BookList>();// 书单从服务器端获取
		moreShudan=new ArrayList<BookList>();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registered on each resume and unregistered in onDestroyView.
		registerTestBroadcastReceiver(getActivity());
		
	}

	protected void createView(View view) {
		gridView = (MyGridView)view.findViewById(R.id.gridview_recommendbook);
		booklistContainer=(LinearLayout) view.findViewById(R.id.booklist_container);
		
		layout_add_baby=(LinearLayout)view.findViewById(R.id.layout_add_baby);
		layout_main=(LinearLayout)view.findViewById(R.id.layout_main);
		layout_more_booklist=(LinearLayout)view.findViewById(R.id.layout_more_booklist);
		layout_more_booklist_content=(LinearLayout)view.findViewById(R.id.layout_more_booklist_content);
		layout_booklibrary=(LinearLayout)view.findViewById(R.id.layout_booklibrary);
		layout_booklist_detail=(LinearLayout)view.findViewById(R.id.layout_booklist_detail);
		
		morebooklist= (Button) view.findViewById(R.id.morebooklist);
		morebooklist.setOnClickListener(this);
		
		booklibrary=(Button) view.findViewById(R.id.booklibrary);
		booklibrary.setOnClickListener(this);
		
		llSet=(LinearLayout)view.findViewById(R.id.llSet);
		llSet.setOnClickListener(this);
		
		head_lefticon=(ImageView) view.findViewById(R.id.head_lefticon);
		tvTitle=(TextView) view.findViewById(R.id.tvTitle);
		tvTitle.setText("阅读记");
		
		llSearch=(LinearLayout)view.findViewById(R.id.llSearch);
		llSearch.setOnClickListener(this);
		
		//添加宝宝信息
		layout_add_baby=(LinearLayout) view.findViewById(R.id.layout_add_baby);
		// The add-baby prompt shows only when the account has no baby; INVISIBLE keeps its space
		// in the layout.
		if(Constants.mAccount.getBabyDto()==null){
			layout_add_baby.setVisibility(View.VISIBLE);
		}else{
			layout_add_baby.setVisibility(View.INVISIBLE);
		}
		Button btn_add_baby=(Button) view.findViewById(R.id.btn_add_baby);
		btn_add_baby.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),AddBabyActivity.class);
				// The result returns to onActivityResult under the ADDBABY code.
				startActivityForResult(intent, ADDBABY);
			}
		});
		
	}

	/**
	 * Handles the header and main-screen buttons; each screen button opens its view first and then
	 * records pressKey for later refresh and paging.
	 */
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.llSet:
			dealwithLeftBtnClick();
			break;
		case R.id.llSearch:
			Intent searchintent=new Intent(getActivity(), SearchBookActivity.class);
			searchintent.putExtra("searchType", 0);//搜索 状态标记
			startActivity(searchintent);
			break;
		case R.id.booklibrary://我的书库
			ViewInteraction(SHOW_BOOKLIST_LIBRARY);
			pressKey=SHOW_BOOKLIST_LIBRARY;
			break;
		case R.id.morebooklist://更多书单
			ViewInteraction(SHOW_BOOKLIST);
			pressKey=SHOW_BOOKLIST;
			break;
		}
	}
	
	/**
	 * On the home screen the left header button opens settings; on the other screens it acts as
	 * back and then sets the icon for the screen being returned to.
	 */
	private void dealwithLeftBtnClick(){
		if(currentViewState==0){
			Intent intent = new Intent(getActivity(), SetActivity.class);
			startActivity(intent);
		}else if(currentViewState==1){
			onBackPressed();
			head_lefticon.setImageResource(R.drawable.menu_btn_6);
		}else if(currentViewState==3){
			onBackPressed();
			head_lefticon.setImageResource(R.drawable.menu_btn_6);
		}else if(currentViewState==2){
			onBackPressed();
			head_lefticon.setImageResource(R.drawable.ic_back);
			// preViewState 0 means the detail was opened from home, so going back lands on home
			// and shows the menu icon.
			if(preViewState==0){
				head_lefticon.setImageResource(R.drawable.menu_btn_6);
			}
		}
	}
	
	/**
	 * Switches to a screen: pushes where back should return, shows its container, hides the others
	 * and starts the loader for its data.
	 */
	private void ViewInteraction(int type){
		switch (type) {
		case SHOW_BOOKLIST://更多书单
			fmStack.push(0);
			layout_more_booklist.setVisibility(View.VISIBLE);
			layout_main.setVisibility(View.GONE);
			layout_booklist_detail.setVisibility(View.GONE);
			
			new MoreBookListAsyncTask().execute();
			break;
			
		case SHOW_BOOKLIST_DETAIL:
			// Records the screen the detail was opened from, so back returns there.
			if(currentViewState==0){
				fmStack.push(0);
			}else if(currentViewState==1){
				fmStack.push(1);
			}
			initPList(2);
			// The list view is new each time and is removed again in showDesignView, so the
			// container holds one at a time.
			layout_booklist_detail.addView(pdvList);
			layout_booklist_detail.setVisibility(View.VISIBLE);
			layout_main.setVisibility(View.GONE);
			layout_more_booklist.setVisibility(View.GONE);
			
			// Marks this as a first load, so the result replaces the rows.
			isUpdate = true;
			new BookListAsyncTaskDetail().execute();
			break;
			
		case SHOW_BOOKLIST_LIBRARY:
			fmStack.push(0);
			initPList(3);
			layout_booklibrary.addView(pdvList);
			layout_booklibrary.setVisibility(View.VISIBLE);
			layout_booklist_detail.setVisibility(View.GONE);
			layout_main.setVisibility(View.GONE);
			layout_more_booklist.setVisibility(View.GONE);
			
			shukuBooks.clear();
			isUpdate=true;
			new BookListAsyncTaskLibrary().execute();
			break;
		case SHOW_BOOKLIST_MORE_DETAIL:
			fmStack.push(1);
			initPList(2);
			layout_booklist_detail.addView(pdvList);
			layout_booklist_detail.setVisibility(View.VISIBLE);
			layout_main.setVisibility(View.GONE);
			layout_more_booklist.setVisibility(View.GONE);
			
			isUpdate = true;
			new BookListAsyncTaskDetail().execute();
			break;
		}
	}
	
	/**
	 * Builds a new pull-down list, type 2 with a header for the book-list detail and type 3
	 * without one for the library, then styles its inner ListView.
	 */
	private void initPList(int type){
		if (pdvList != null) {
			pdvList = null;
		}
		if(type==2){
			pdvList = new PullDownViewHasHead(getActivity(),true);
		}else if(type==3){
			pdvList = new PullDownViewHasHead(getActivity(),false);
		}
		lvList = pdvList.getListView();	
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT,
				1.f);
		// Margins are in pixels, 15 on the left and right.
		lp.setMargins(15, 0, 15, 0);
		lvList.setLayoutParams(lp);
		lvList.setCacheColorHint(0);
		lvList.setDivider(getResources().getDrawable(R.drawable.transfer));
		// Rows use the transfer drawable as divider and selector, with a divider height of 0.
		lvList.setDividerHeight(0);
		lvList.setVerticalScrollBarEnabled(true);
		lvList.setSelector(R.drawable.transfer);
		
		// Header and footer start hidden; the result handlers show them once data arrives.
		pdvList.setHideHeader();
		pdvList.setHideFooter();
		pdvList.notifyDidMore();
		pdvList.setOnPullDownListener(this);
		
		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows are ReadBook items from whichever adapter is bound; a tap opens
				// BookDesActivity with that book.
				ReadBook readBook = (ReadBook) parent
						.getItemAtPosition(position);
				if (readBook != null) {
					Intent intent = new Intent(getActivity(),
							BookDesActivity.class);
					intent.putExtra("book", readBook);
					getActivity().startActivity(intent);
				}
			}

		});
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results are handled; a cancelled pick leaves the search settings
		// unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case SELECTAGE:
				if(data!=null){
					groupId = data.getStringExtra("groupId");
					// A null or empty id keeps the previous searchState, so an empty pick does not
					// switch the query mode.
					if(!(groupId==null||groupId.equals(""))){
						searchState=1;
					}
				}
				break;
			case SELECTSERIES:
				if(data!=null){
					seriesId = data.getStringExtra("seriesId");
					if(!(seriesId==null||seriesId.equals(""))){
						searchState=2;
					}
				}
				break;
			case ADDBABY:
				// The prompt hides on any successful return, but recommendations load only if the
				// account now has a baby, because LoadRecommendThread reads the baby id.
				layout_add_baby.setVisibility(View.INVISIBLE);
				if (Constants.mAccount.getBabyDto() != null) {
					new LoadRecommendThread().start();
				}
				break;

			default:
				break;
			}
		}
	}
	
	/**
	 * Fetches six random recommended books for the current baby and passes the parsed list to
	 * handler with what 0. It reads getBabyDto().getId(), so it needs a baby on the account;
	 * otherMethod and onActivityResult check this first.
	 */
	class LoadRecommendThread extends Thread {
		 public void run() {
			 Map<String, String> param = new HashMap<String, String>();
			 param.put("babyId", Constants.mAccount.getBabyDto().getId());
			 param.put("length", "6");
			 HttpUtil.doPost("/mobile/book/groupBookListRandom",param, new ICallServer() {
				
				@SuppressWarnings("unchecked")
				@Override
				public void callServerSuccess(String json) {
					// pageCount stays 0 unless searchState is 0, in which case it comes from
					// Constants.totalSize and PageSize.
					pageCount = 0;
					if (searchState == 0) {
						float ratio = Constants.totalSize / PageSize;
						pageCount = (int) Math.ceil(ratio);
					}
					List<ReadBook> data = JsonTools.toListBeanNoKey(json, ReadBook.class);
					
					// The list is handed to handler, so the grid is updated in handleMessage
					// instead of inside this callback.
					Message message = handler.obtainMessage();
					message.what = 0;
					message.obj = data;
					handler.sendMessage(message);
				}
			});
		}
	}
	
	/**
	 * Built with the no-argument constructor, so messages are handled on the looper of the thread
	 * that created the fragment.
	 */
	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// 如果是更新,则更新完成后RefreshComplete()
			if (isUpdate) {
				pdvList.RefreshComplete();
			}
			isDownMore = false;
			switch (msg.what) {
			case 0:
				List<ReadBook> temp=(List<ReadBook>)msg.obj;
				if(temp!=null){
					// Replaces the grid contents in place; the adapter is made on the first result
					// and only notified after that.
					recommendBook.clear();
					recommendBook.addAll(temp);
					if(recommendAdapter==null){
						recommendAdapter=new ReCommendAdapter(getActivity(), recommendBook);
						gridView.setAdapter(recommendAdapter);
					}else{
						recommendAdapter.notifyDataSetChanged();
					}
					// 为列表中各项添加点击监听器
					gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							ReadBook readBook = (ReadBook) parent.getItemAtPosition(position);
							if (readBook != null) {
								Intent intent = new Intent(getActivity(),
										BookDesActivity.class);
								intent.putExtra("book", readBook);
								getActivity().startActivity(intent);
							}
						}
					});
				}
				isUpdate = false;
				break;
			}
		}
	};
	
	/**
	 * Loads one page of the user's book library on a background thread, then in onPostExecute
	 * switches the header to the library screen and fills the list.
	 */
	private class BookListAsyncTaskLibrary extends AsyncTask<Object, Object, Object>{

		@Override
		protected Object doInBackground(Object... params) {
			String json="";
			Map<String,String> param=new HashMap<String, String>();
			
			param.put("userId", Constants.mAccount.getId());
			param.put("page", String.valueOf(currentPageId));
			param.put("pageSize", String.valueOf(PageSize));//系列 和组在这里
			// The filter follows searchState: 1 adds the group id, 2 adds the series id under the
			// key serise, and 0 adds neither.
			switch (searchState) {
			case 1:
				param.put("groupId", groupId);
				break;
			case 2:
				param.put("serise", seriesId);
				break;
			}
			
			String url = Constants.API_URL + Constants.U_BOOKLIST + interfaceName;
			try {
				// If the request throws, json stays empty and that empty string is passed on to
				// onPostExecute.
				json = OKHttpConnectionUtil.doPost(url, param);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return json;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// The refresh header is closed and isDownMore cleared before parsing, so both end even
			// if parsing throws.
			if (isUpdate) {
				pdvList.RefreshComplete();
			}
			isDownMore=false;
			String res=(String)result;
			try {
				HttpUtil.doDataParse(res, new ICallServer() {

					@SuppressWarnings("unchecked")
					@Override
					public void callServerSuccess(String json) {
						
						// These screen changes are made in the success callback, so they wait for
						// the reply.
						currentViewState=3;//书库
						tvTitle.setText("我的书库");
						head_lefticon.setImageResource(R.drawable.ic_back);
						
						List<ReadBook> data = JsonTools.toListBeanNoKey(json, ReadBook.class);
						pageCount = 0;
						if (searchState == 0) {
							float ratio = Constants.totalSize / PageSize;
							pageCount = (int) Math.ceil(ratio);
						}
						if(data!=null){
							// A refresh or first load replaces the rows; a next-page load appends
							// to them.
							if (isUpdate) {
								shukuBooks.clear();
							}
							shukuBooks.addAll(data);
							// adapter is shared with the detail screen; showDesignView sets it to
							// null on back, so each screen builds its own on its first page.
							if(adapter==null){
								adapter=new ReadBookAdapter(getActivity(), shukuBooks);
								lvList.setAdapter(adapter);
							}else{
								adapter.notifyDataSetChanged();
							}
							pdvList.setShowFooter();
							// currentPageId now names the next page to fetch, and the footer hides
							// once it passes pageCount. With pageCount 3, it is 3 after page 2
							// and the footer stays; it is 4 after page 3 and the footer hides.
							currentPageId += 1;// 获取下一页数据
							pdvList.setShowHeader();
							if (currentPageId > pageCount) {
								pdvList.setHideFooter();
							} else {
								pdvList.setShowFooter();
							}
							// 更新总的listview
							pdvList.notifyDidMore();
						}
						isUpdate = false;
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}	
			// Cleared again outside the callback, so the flag also resets when the callback is not
			// reached.
			isUpdate = false;
		}	
	}
	
	/**
	 * Loads one page of the book list chosen by currentGroupId and shows it with that list's title
	 * and description as the list header.
	 */
	private class BookListAsyncTaskDetail extends AsyncTask<Object, Object, Object>{
		@Override
		protected Object doInBackground(Object... params) {
			String json="";
			Map<String,String> param=new HashMap<String, String>();
			
			param.put("bookPositioningId", currentGroupId);
			param.put("page", String.valueOf(currentPageId));
			param.put("pageSize", String.valueOf(PageSize));
			
			String url = Constants.API_URL + Constants.U_BOOKLISTBYSIGN;
			try {
				json = OKHttpConnectionUtil.doPost(url, param);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return json;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			isDownMore=false;
			if (isUpdate) {
				pdvList.RefreshComplete();
			}
			String res=(String)result;
			try {
				HttpUtil.doDataParse(res, new ICallServer() {

					@SuppressWarnings("unchecked")
					@Override
					public void callServerSuccess(String json) {						
						currentViewState=2;
						tvTitle.setText("书单详情");
						head_lefticon.setImageResource(R.drawable.ic_back);
						
						List<ReadBook> data = JsonTools.toListBeanNoKey(json, ReadBook.class);
						pageCount = 0;
						if (searchState == 0) {
							float ratio = Constants.totalSize / PageSize;
							pageCount = (int) Math.ceil(ratio);
						}
						if(data!=null){
							// The header text comes from the fields the click listener set before
							// this screen opened.
							pdvList.setTitleAndContent(currentTitle,currentContent);
							if (isUpdate) {
								shudanDetail.clear();
							}
							shudanDetail.addAll(data);
							if(adapter==null){
								adapter=new ReadBookAdapter(getActivity(), shudanDetail);
								lvList.setAdapter(adapter);
							}else{
								adapter.notifyDataSetChanged();
							}
							currentPageId += 1;// 获取下一页数据
							pdvList.setShowHeader();
							// When searchState is not 0, pageCount is 0, so after the first page
							// currentPageId is 2, which is above 0; the footer hides and onMore
							// stops paging.
							if (currentPageId > pageCount) {
								pdvList.setHideFooter();
							} else {
								pdvList.setShowFooter();
							}
							// 更新总的listview
							pdvList.notifyDidMore();
						}
						isUpdate = false;
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			isUpdate = false;
		}
	}
	
	
	
	/**
	 * Loads the recommended book lists for the home screen and adds one BookListView per list to
	 * booklistContainer.
	 */
	private class GetBookListAsyncTask extends AsyncTask<Object, Object, Object> {
		@Override
		protected Object doInBackground(Object... params) {
			
			String json="";
			Map<String,String> param = new HashMap<String, String>();
			
			// isRecommend 1 asks for recommended lists; the full index request sends 0.
			param.put("isRecommend", "1");
			param.put("page", String.valueOf(currentPageId));
			param.put("pageSize", String.valueOf(PageSize));
			
			String url = Constants.API_URL + Constants.U_RECOMMENDBOOKLIST;
			try {
				json = OKHttpConnectionUtil.doPost(url, param);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return json;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			String res=(String)result;
			try {
				HttpUtil.doDataParse(res, new ICallServer() {
					@SuppressWarnings("unchecked")
					@Override
					public void callServerSuccess(String json) {
						List<BookList> data = JsonTools.toListBeanNoKey(json, BookList.class);
						if(data!=null){
							// recommendShudan is kept in step with the views, so listenerBooklist
							// can look a list up by index.
							recommendShudan.clear();
							recommendShudan.addAll(data);
							int size=data.size();
							for (int i = 0; i < size; i++) {
								BookListView booklist=new BookListView(getActivity(),data.get(i));
								// Position i matches the list's index in data and in
								// recommendShudan.
								booklist.setPositionInGroup(i);
								booklist.setOnClickListener(listenerBooklist);
								// Views are only appended here; nothing in this task clears
								// booklistContainer.
								booklistContainer.addView(booklist);
							}
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Loads the full book-list index in one large page and rebuilds layout_more_booklist_content
	 * from it.
	 */
	private class MoreBookListAsyncTask extends AsyncTask<Object, Object, Object>{

		@Override
		protected Object doInBackground(Object... params) {
			// PageSize becomes 200 for this request and stays so until showDesignView sets it back
			// to 10.
			PageSize=200;
			String json="";
			Map<String,String> param=new HashMap<String, String>();
			
			param.put("isRecommend", "0");
			param.put("page", String.valueOf(currentPageId));
			param.put("pageSize", String.valueOf(PageSize));
			
			String url = Constants.API_URL + Constants.U_RECOMMENDBOOKLIST;
			try {
				json = OKHttpConnectionUtil.doPost(url, param);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return json;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			String res=(String)result;
			try {
				HttpUtil.doDataParse(res, new ICallServer() {
					@SuppressWarnings("unchecked")
					@Override
					public void callServerSuccess(String json) {
						
						tvTitle.setText("阅读记");
						head_lefticon.setImageResource(R.drawable.ic_back);
						
						List<BookList> data = JsonTools.toListBeanNoKey(json, BookList.class);
						if(data!=null){
							// moreShudan is appended to here and cleared only when back returns
							// home; morelistenerBooklist looks lists up in it by index.
							moreShudan.addAll(data);
							int size=data.size();
							currentViewState=1;//更多书单，读什么
							// Old rows are removed before the new ones are added, so reopening the
							// index does not stack views.
							layout_more_booklist_content.removeAllViews();
							for (int i = 0; i < size; i++) {
								BookListView booklist=new BookListView(getActivity(),data.get(i));
								booklist.setPositionInGroup(i);
								booklist.setOnClickListener(morelistenerBooklist);
								layout_more_booklist_content.addView(booklist);
							}
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Click handler for rows on the index screen: copies the chosen list's id, title and
	 * description into the current fields, marks the detail as opened from the index and opens the
	 * detail screen.
	 */
	private View.OnClickListener morelistenerBooklist=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			pressKey=SHOW_BOOKLIST_DETAIL;//标签 
			if(v instanceof BookListView){
				BookList book=((BookListView)v).getBookList();
				currentGroupId=book.getId();
				currentTitle=book.getTitle();
				currentContent=book.getContent();
			}else if(v instanceof TextView){
				// For a TextView the view id is the index into moreShudan; an empty moreShudan
				// leaves the current fields unchanged.
				int position=v.getId();
				if(moreShudan.size()!=0){
					BookList book=moreShudan.get(position);
					currentGroupId=book.getId();
					currentTitle=book.getTitle();
					currentContent=book.getContent();
				}
			}
			// preViewState 1 makes dealwithLeftBtnClick keep the back icon when leaving the
			// detail.
			preViewState=1;
			ViewInteraction(SHOW_BOOKLIST_DETAIL);
		}
	};
	
	/**
	 * Click handler for the home screen's recommended lists; it copies the same three fields as
	 * morelistenerBooklist but looks lists up in recommendShudan and leaves preViewState as it is.
	 */
	private View.OnClickListener listenerBooklist=new View.OnClickListener() {
		//监听器中肯定也要包含相应书单的具体信息 groupId name content
		//封装了BookView和获取Bookview中的数据
		@Override
		public void onClick(View v) {
			pressKey=SHOW_BOOKLIST_DETAIL;
			if(v instanceof BookListView){
				BookList book=((BookListView)v).getBookList();
				currentGroupId=book.getId();
				currentTitle=book.getTitle();
				currentContent=book.getContent();
			}else if(v instanceof TextView){
				int position=v.getId();
				BookList book=recommendShudan.get(position);
				currentGroupId=book.getId();
				currentTitle=book.getTitle();
				currentContent=book.getContent();
			}
			ViewInteraction(SHOW_BOOKLIST_DETAIL);
		}
	};
	
	@Override
	protected void viewAddListener() {

	}

	/**
	 * Runs the home screen's first loads: random recommendations only when a baby exists, and the
	 * recommended book lists every time.
	 */
	@Override
	protected void otherMethod() {
		if(Constants.mAccount.getBabyDto()!=null){
			new LoadRecommendThread().start();
		}
		new GetBookListAsyncTask().execute();
	}
	
	/**
	 * Pull-down refresh on the current paged list: ignored while a next page loads, only closes
	 * the header if a refresh is already running, and otherwise reloads page 1.
	 */
	public void onRefresh() {
		if (!isDownMore) {
			if (isUpdate) {
				pdvList.RefreshComplete();
			} else {
				if(JudgeNetwork.isNetWorkAvailable()){//有网络
					isUpdate = true;
					// Page 1 with isUpdate set makes the result replace the rows instead of
					// appending.
					currentPageId = 1;
					// pressKey picks the loader for the screen on show.
					if(pressKey==SHOW_BOOKLIST_DETAIL){
						new BookListAsyncTaskDetail().execute();
					}else if(pressKey==SHOW_BOOKLIST_LIBRARY){
						new BookListAsyncTaskLibrary().execute();
					}
				}else{//无网络
					UIUtil.showToast(R.string.no_network);
					pdvList.RefreshComplete();
				}
			}
		}
	}

	
	public void onMore() {
		// Loads the next page only when no load is running and currentPageId has not passed
		// pageCount; with pageCount 3, paging stops once currentPageId reaches 4.
		if (!isUpdate && !isDownMore && currentPageId <= pageCount) {
			if(JudgeNetwork.isNetWorkAvailable()){//有网络
				// Set before the task starts, so another scroll to the end does not start a second
				// load; the result handler clears it.
				isDownMore = true;
				if(pressKey==SHOW_BOOKLIST_DETAIL){
					new BookListAsyncTaskDetail().execute();
				}else if(pressKey==SHOW_BOOKLIST_LIBRARY){
					new BookListAsyncTaskLibrary().execute();
				}
			}else{//无网络
				UIUtil.showToast(R.string.no_network);
			}
			
		}
	}
	
	/**
	 * Returns true when this fragment handled BACK by going back one screen, and false to let the
	 * host handle it.
	 */
	public boolean onBackPressed() {
		boolean intercepted;
		if (hadIntercept && fmStack.isEmpty()) {
			intercepted = false;
		} else {
			showDesignView();
			intercepted = true;
		}
		return intercepted;
	}
	
	private void showDesignView() {
		// With nothing left to pop, this press is still consumed. After that, hadIntercept makes
		// onBackPressed return false so the host handles BACK, until a screen is popped again.
		if (fmStack.isEmpty()) {
			hadIntercept = true;
		} else {
			hadIntercept = false;
			// The popped value is the screen to return to; ViewInteraction pushes only 0 and 1.
			int type=fmStack.pop();
			switch (type) {
			case 0:
				tvTitle.setText("读什么");
				head_lefticon.setImageResource(R.drawable.menu_btn_6);
				preViewState=0;
				layout_main.setVisibility(View.VISIBLE);
				layout_booklibrary.setVisibility(View.GONE);
				layout_more_booklist.setVisibility(View.GONE);
				layout_booklist_detail.setVisibility(View.GONE);
				currentViewState=0;
				// The index rows are dropped on return home, so the next visit refills moreShudan
				// from scratch.
				moreShudan.clear();
				break;
			case 1:
				tvTitle.setText("读什么");
				// Returning to the index keeps its rows, so it is shown without reloading.
				head_lefticon.setImageResource(R.drawable.ic_back);
				currentViewState=1;
				layout_more_booklist.setVisibility(View.VISIBLE);
				layout_main.setVisibility(View.GONE);
				layout_booklist_detail.setVisibility(View.GONE);
				break;
			case 2:
				currentViewState=0;
				preViewState=0;
				layout_main.setVisibility(View.VISIBLE);
				layout_booklist_detail.setVisibility(View.GONE);
				layout_booklibrary.setVisibility(View.GONE);
				layout_more_booklist.setVisibility(View.GONE);
				
				break;
			case 3:
				tvTitle.setText("读什么");
				head_lefticon.setImageResource(R.drawable.menu_btn_6);
				preViewState=0;
				layout_main.setVisibility(View.VISIBLE);
				layout_booklibrary.setVisibility(View.GONE);
				layout_more_booklist.setVisibility(View.GONE);
				layout_booklist_detail.setVisibility(View.GONE);
				
				break;
			default:
				break;
			}
			// Each pop resets paging and the pull-down list, so the next screen starts at page 1
			// with PageSize 10 and builds a new list and adapter.
			currentPageId=1;
			PageSize=10;
			pageCount =1;
			currentGroupId="";
			currentTitle="";
			currentContent="";
			pdvList = null;
			adapter = null;
			lvList = null;
			shukuBooks.clear();
			// Removes the pull-down views that ViewInteraction added to both containers.
			layout_booklibrary.removeAllViews();
			layout_booklist_detail.removeAllViews();
			isDownMore = false;
			isUpdate = false;
			// With pressKey -1, the refresh and more callbacks start no loader until another
			// screen is opened.
			pressKey=-1;
		}
	}

	/**
	 * Returns six distinct random ints from 0 to arraySize minus 1, drawing again on a repeat;
	 * arraySize must be at least 6 for the loop to end.
	 */
	public int[] getArray(int arraySize) { // 获得不重复的随机数组
        int[] numbers = new int[6]; // 保存随机数的数组  
        Random rand = new Random(); // 生成随机数的对象 
        for (int i = 0; i < 6; i++) {  
            int tmp = rand.nextInt(arraySize); // 生成一个随机数  
            boolean flag = false;  
            for (int j = 0; j < i; j++) {  
                if (tmp == numbers[j]) {  
                    flag = true;  
                    break;  
                }  
            }  
            if (!flag) { // 如果不存在  
                numbers[i] = tmp;  
            } else {  
                // Stepping i back makes the next pass draw again for the same slot.
                i--; // 计数器减一继续生成新的随机数  
            }  
        }
        return numbers;  
    }
	
	/**
	 * Hides the add-baby prompt and loads recommendations only if none are held yet; does nothing
	 * before createView has set the layout.
	 */
	public void hideAddBabyView() {
		if(layout_add_baby!=null){
			layout_add_baby.setVisibility(View.INVISIBLE);
			if(recommendBook!=null){
				if(recommendBook.size()==0){
					new LoadRecommendThread().start();
				}
			}
		}
	}
	/**
	 * 改变宝宝信息刷新宝宝信息
	 */
	public void changeRecommendValue() {
		// Empties the grid data and reloads every time, unlike hideAddBabyView, which reloads only
		// when the list is empty.
		if (recommendBook == null) {
			recommendBook = new ArrayList<ReadBook>();
		} else {
			recommendBook.clear();
		}
		new LoadRecommendThread().start();
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Paired with the registration in onResume.
		unRegisterTestBroadcastReceiver(getActivity());
	}
	/**
	 * Receives broadcasts for ACTION and shows a toast; it does not change fragment state.
	 */
	public class ChangeBabyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ACTION.equals(action)) {
				Toast.makeText(context, "myactionreceive", Toast.LENGTH_LONG)
						.show();
			}
		}
	}
	private static final String ACTION = "com.sellaRel.www.fragment";
	/**
	 * Static, so one receiver object is shared by every instance of this fragment.
	 */
	private static ChangeBabyBroadcastReceiver broadcastreceiver;

	public void registerTestBroadcastReceiver(Context context) {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION);
		if (broadcastreceiver == null) {
			broadcastreceiver = new ChangeBabyBroadcastReceiver();
		}
		context.registerReceiver(broadcastreceiver, intentFilter);
	}

	public void unRegisterTestBroadcastReceiver(Context context) {
		if (broadcastreceiver != null) {
			try {
				// unregisterReceiver throws IllegalArgumentException when the receiver is not
				// registered; it is ignored here, so a teardown without a matching registration
				// does not crash.
				context.unregisterReceiver(broadcastreceiver);
			} catch (IllegalArgumentException e) {
			}
		}
	}

}
