/*
 * Runs a keyword search screen for questions. Until a search is submitted it shows a list of usual
 * questions fetched from the server, and pressing Enter in the text field switches to a paged list
 * of search results. Network calls run on worker threads whose callbacks post messages to the
 * shared handler, which updates the lists. The key listener, the pull-down callbacks and the
 * handler share pressedKey, currentPageId, isUpdate, isDownMore and pageCount, which decide
 * whether a reply replaces the results or extends them. Tapping an item in either list opens the
 * detail screen with that item's id.
 */
package com.sellaRel.www.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellaRel.www.R;
import com.sellaRel.www.adapter.IndexAdapter;
import com.sellaRel.www.domain.UsualQuestion;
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

public class QuestionIndexActivity extends BaseActivity implements
		PullDownViewHasHead.OnPullDownListener {

	private LinearLayout llSet;
	private TextView noAnswer;
	private LinearLayout normal;
	private LinearLayout search;
	private EditText index;

	private ListView lvList;
	private ListView normalList;
	private PullDownViewHasHead pdvList;
	private List<UsualQuestion> searchResults;
	IndexAdapter adapter;
	Intent intent;

	private String quesId;
	/**
	 * Only read as 0 in the shown code, so every search reply recomputes pageCount.
	 */
	private int searchState = 0;

	/**
	 * Next page to request, starting at 1; the handler raises it after each non-empty page, and a
	 * new search or a refresh resets it to 1.
	 */
	private int currentPageId = 1;

	/**
	 * True while a page-1 load is pending whose reply must replace searchResults; the handler
	 * clears it after a search reply.
	 */
	protected boolean isUpdate;
	/**
	 * True while a next-page load is pending; onMore and onRefresh start nothing while it is set.
	 */
	protected boolean isDownMore;
	protected int PageSize = 10;
	/**
	 * Recomputed from Constants.totalSize on each search reply; onMore stops once currentPageId
	 * exceeds it.
	 */
	protected int pageCount = 1;

	/**
	 * Search text captured on Enter and reused by later refresh and paging requests; null until
	 * the first Enter.
	 */
	protected String content;
	// -1: no search submitted yet (show usual questions), 0: a search was submitted
	private int pressedKey = -1;

	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_questionindex);
	}

	@Override
	protected void initObject() {
		titleName = getString(R.string.search_answer);
		searchResults = new ArrayList<UsualQuestion>();
	}

	@Override
	protected void createView() {

		noAnswer = (TextView) findViewById(R.id.noanswer);
		index = (EditText) findViewById(R.id.etIndexQuestion);
		index.setOnKeyListener(onkey);

		normalList = (ListView) findViewById(R.id.normalquestion);

		normal = (LinearLayout) findViewById(R.id.ll_normal);
		search = (LinearLayout) findViewById(R.id.ll_index);
		pdvList = (PullDownViewHasHead) findViewById(R.id.index_question);

		lvList = pdvList.getListView();
		lvList.setCacheColorHint(0);
		lvList.setDivider(getResources().getDrawable(R.drawable.transfer));
		lvList.setDividerHeight(0);
		lvList.setVerticalScrollBarEnabled(true);
		lvList.setSelector(R.drawable.transfer);

		// Header and footer stay hidden until the first page of results arrives; the handler then
		// shows them.
		pdvList.setHideHeader();
		pdvList.setHideFooter();
		pdvList.notifyDidMore();// 加入
		pdvList.setOnPullDownListener(this);

	}

	/**
	 * Reloads the search from page 1 only after a search, so that the reply replaces the list
	 * instead of appending to it.
	 */
	private void updateView() {
		showProgressDialog(R.string.pl_wait);
		if(pressedKey == 0) {
			currentPageId = 1;
			isUpdate = true;			
			new LoadQuestionListThread().start();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads only in search mode and when the shared flag is raised, then clears the flag so
		// one raised flag causes one reload.
		if (pressedKey == 0 && Constants.needUpdate) {
			updateView();
			Constants.needUpdate = false;
		}
	}

	@Override
	protected void viewAddListener() {
		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				UsualQuestion quesList = (UsualQuestion) parent
						.getItemAtPosition(position);
				quesId = quesList.getId();
				if (quesId != null) {
					Intent intent = new Intent(QuestionIndexActivity.this,
							QuestionDetailActivity.class);
					intent.putExtra("id", quesId);
					startActivity(intent);
				}
			}
		});

		// 设置点击事件
		normalList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				UsualQuestion quesList = (UsualQuestion) parent
						.getItemAtPosition(position);
				quesId = quesList.getId();
				if (quesId != null) {
					Intent intent = new Intent(QuestionIndexActivity.this,
							QuestionDetailActivity.class);
					intent.putExtra("id", quesId);
					startActivity(intent);
				}
			}
		});

	}

	@Override
	protected void otherMethod() {
		// Before any search this fetches the usual questions; once in search mode it only resets
		// paging state without loading.
		if(pressedKey == -1) {
			new LoadRecommendThread().start();		
		} else if(pressedKey == 0){
			currentPageId = 1;
			isUpdate = true;
		}
	}

	@Override
	public void onRefresh() {
		// Pull-down only acts in search mode and is ignored while a next page is loading; if a
		// page-1 load is already pending it just closes the refresh header.
		if(pressedKey == 0 && !isDownMore) {
			if(isUpdate)
			{
				pdvList.RefreshComplete();
			}
			else
			{
				if(JudgeNetwork.isNetWorkAvailable() && content != null)
				{
					isUpdate=true;
					currentPageId=1;
					new LoadQuestionListThread().start();
				}
				else
				{
					UIUtil.showToast(R.string.no_network);
					pdvList.RefreshComplete();
				}
			}
		}
	}

	
	@Override
	public void onMore() {
		// Loads the next page only in search mode, with no refresh or other page load pending and
		// pages left; for example, with pageCount 2 this stops once currentPageId reaches 3.
		if (pressedKey == 0 && !isUpdate && !isDownMore
				&& currentPageId <= pageCount) {
			if (JudgeNetwork.isNetWorkAvailable() && content != null) {
				isDownMore = true;
				new LoadQuestionListThread().start();
			} else {
				UIUtil.showToast(R.string.no_network);
			}
		}
	}

	View.OnKeyListener onkey = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Only the key-down of Enter starts a search, so one press sends one request.
			if ((keyCode == KeyEvent.KEYCODE_ENTER)
					&& (event.getAction() == KeyEvent.ACTION_DOWN)) {

				// Search mode is entered even for empty text, in which case only the toast is
				// shown and nothing is requested.
				normal.setVisibility(View.GONE);

				content = index.getText().toString();
				pressedKey = 0;

				if ("".equals(content)) {
					Toast.makeText(QuestionIndexActivity.this, "请输入关键字！",
							Toast.LENGTH_LONG).show();
				} else {
					currentPageId = 1;
					isUpdate = true;
					new LoadQuestionListThread().start();
				}
			}
			// Returning false leaves the key event to the EditText's own handling as well.
			return false;
		}
	};

	class LoadQuestionListThread extends Thread {
		@Override
		public void run() {
			Map<String, String> param = new HashMap<String, String>();
			// Reads content and currentPageId on the worker thread, so the request uses their
			// values at the moment it is built.
			param.put("babyId", Constants.mAccount.getBabyDto().getId());
			param.put("searchContent", content);
			param.put("page", String.valueOf(currentPageId));
			param.put("pageSize", String.valueOf(PageSize));
			HttpUtil.doPost("/mobile/question/questionSearchList", param,
					new ICallServer() {
						@Override
						public void callServerSuccess(String json) {
							Log.i("shao4","callServerSuccess---------");
							// pageCount is the server's total size over PageSize; for example, a
							// total of 30 with PageSize 10 gives 3 pages.
							pageCount = 0;
							if (searchState == 0) {
								float pageTotal = Constants.totalSize
										/ PageSize;
								pageCount = (int) Math.ceil(pageTotal);
							}
							D.i("------Constants.totalSize-------"
									+ Constants.totalSize);
							// The reply is parsed on the worker thread and passed as message 0, so
							// views are only touched in the handler.
							List<UsualQuestion> temp = JsonTools.toListBeanNoKey(json, UsualQuestion.class);
							Message message = handler.obtainMessage();
							message.what = 0;
							message.obj = temp;

							handler.sendMessage(message);
						}
					});
		}
	}

	class LoadRecommendThread extends Thread {
		@Override
		public void run() {
			Map<String, String> param = new HashMap<String, String>();
			param.put("babyId", Constants.mAccount.getBabyDto().getId());
			HttpUtil.doPost("/mobile/question/usualQuestionList", param,
					new ICallServer() {
						@Override
						public void callServerSuccess(String json) {

							List<UsualQuestion> temp = JsonTools.toListBeanNoKey(json, UsualQuestion.class);
							Message message = handler.obtainMessage();
							// Message 18 tells the handler this list is for the usual-questions
							// view, not the search results.
							message.what = 18;
							message.obj = temp;
							handler.sendMessage(message);
						}
					});
		}
	}


	/**
	 * Built with the looper of the thread that constructs the activity, so handleMessage runs
	 * there and may change views.
	 */
	Handler handler = new Handler() {
		private IndexAdapter adapter;

		@Override
		public void handleMessage(Message msg) {
			// Runs for both message kinds: closes the refresh header after a page-1 load and
			// clears the next-page flag before dispatching.
			if (isUpdate) {
				pdvList.RefreshComplete();
			}
			isDownMore = false;
			dismissProgressDialog();
			switch (msg.what) {

			case 18:
				List<UsualQuestion> temp = (List<UsualQuestion>) msg.obj;
				// On a null list the usual-questions view keeps its previous content.
				if (temp != null) {
					adapter = new IndexAdapter(QuestionIndexActivity.this, temp);
					normalList.setAdapter(adapter);
				}
				break;

			case 0:
				List<UsualQuestion> temp1 = (List<UsualQuestion>) msg.obj;
				Log.i("shao4","--------------temp--");
				// A reply with no items hides the result list and shows the no-answer view
				// instead.
				if (temp1.size() != 0) {
					search.setVisibility(View.VISIBLE);
					noAnswer.setVisibility(View.GONE);

					if (isUpdate) {
						// A page-1 load replaces the old results; a next-page load keeps them and
						// appends.
						searchResults.clear();
					}
					searchResults.addAll(temp1);
					// The adapter wraps searchResults itself, so later pages only need a notify.
					if (adapter1 == null) {
						adapter1 = new IndexAdapter(QuestionIndexActivity.this,
								searchResults);
						lvList.setAdapter(adapter1);
					} else {
						adapter1.notifyDataSetChanged();
					}
					// With pageCount 3, the third page raises currentPageId to 4, which exceeds 3
					// and hides the footer so no further page is offered.
					currentPageId++;
					pdvList.setShowHeader();
					if (currentPageId > pageCount) {
						pdvList.setHideFooter();
					} else {
						pdvList.setShowFooter();
					}
					pdvList.notifyDidMore();
				} else {
					noAnswer.setVisibility(View.VISIBLE);
					search.setVisibility(View.GONE);
				}
				isUpdate = false;
				break;

			default:
				break;

			}
			
		}

		// Created on the first non-empty search reply and kept, since it holds the same
		// searchResults list that later replies fill.
		private IndexAdapter adapter1;
	};

}
