/*
 * Shows a paged list of questions for the type id given under "type" in the launching intent,
 * asking the server for PageSize items per page on a worker thread and posting each reply to a
 * handler that fills the list. A pull-down refresh reloads from page 1 and replaces the list,
 * while reaching the end loads the next page and appends it. The flags isUpdate and isDownMore
 * keep a refresh and a next-page load from running together. The back row finishes the screen, the
 * other header row opens the search screen, and tapping an item opens its detail screen.
 */
package com.sellaRel.www.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sellaRel.www.R;
import com.sellaRel.www.adapter.QuesAdapter;
import com.sellaRel.www.domain.QuesList;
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

public class QuestionListActivity extends BaseActivity implements
		PullDownViewHasHead.OnPullDownListener {

	private LinearLayout back;
	private LinearLayout index;
	private LinearLayout llSet;

	private ListView lvList;
	private PullDownViewHasHead pdvList;
	private List<QuesList> questions;
	private QuesAdapter adapter;
	Intent intent;

	protected String quesId;
	private int searchState = 0;

	/**
	 * Next page to request; reset to 1 for each fresh load and raised by the handler after each
	 * non-null reply.
	 */
	private int currentPageId = 1;

	protected boolean isUpdate;
	protected boolean isDownMore;
	protected int PageSize = 10;
	/**
	 * Recomputed from Constants.totalSize on each reply; onMore stops once currentPageId passes
	 * it.
	 */
	protected int pageCount = 1;

	protected String typeId;
	protected String title;

	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_questionlist);
	}

	@Override
	protected void initObject() {
		titleName = getString(R.string.app_name);
		questions = new ArrayList<QuesList>();
	}

	@Override
	protected void createView() {
		intent=getIntent();
		// Read once here and sent as typeId with every page request.
		typeId=intent.getStringExtra("type");
		
		back = (LinearLayout) findViewById(R.id.ll_back_ques);
		back.setOnClickListener(this);
		index = (LinearLayout) findViewById(R.id.llShare_ques);
		index.setOnClickListener(this);
		
		
		pdvList = (PullDownViewHasHead) findViewById(R.id.question_list);

		lvList = pdvList.getListView();
		lvList.setCacheColorHint(0);
		lvList.setDivider(getResources().getDrawable(R.drawable.transfer));
		lvList.setDividerHeight(0);
		lvList.setVerticalScrollBarEnabled(true);
		lvList.setSelector(R.drawable.transfer);

		pdvList.setHideHeader();
		pdvList.setHideFooter();
		pdvList.notifyDidMore();// 加入
		pdvList.setOnPullDownListener(this);

	}

	/**
	 * Shows the wait dialog and restarts from page 1 so the reply replaces the list.
	 */
	private void updateView() {
		showProgressDialog(R.string.pl_wait);
		currentPageId = 1;
		isUpdate = true;
		new LoadQuestionListThread().start();
	}
	
	
	
	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.ll_back_ques:
			finish();
			break;
		
			
		case R.id.llShare_ques:
			Intent intent=new Intent(this,QuestionIndexActivity.class);
			startActivity(intent);
			break;
		}
	}
	

	@Override
	public void onResume() {
		super.onResume();
		// Reloads when the shared flag is raised and clears it, so one raised flag causes one
		// reload.
		if (Constants.needUpdate) {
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
				QuesList quesList = (QuesList) parent
						.getItemAtPosition(position);
				quesId = quesList.getId();
				if (quesId != null) {
					Intent intent = new Intent(QuestionListActivity.this,
							QuestionDetailActivity.class);
					intent.putExtra("id", quesId);
					startActivity(intent);
				}
			}
		});

	}

	@Override
	protected void otherMethod() {
		// First load of page 1; isUpdate makes the reply replace the list.
		currentPageId = 1;
		isUpdate = true;
		new LoadQuestionListThread().start();
	}

	@Override
	public void onRefresh() {
		// Ignored while a next page is loading; if a page-1 load is already pending, this only
		// closes the refresh header.
		if (!isDownMore) {
			if (isUpdate) {
				pdvList.RefreshComplete();
			} else {
				if (JudgeNetwork.isNetWorkAvailable()) {
					isUpdate = true;
					currentPageId = 1;
					new LoadQuestionListThread().start();
				} else {
					UIUtil.showToast(R.string.no_network);
					pdvList.RefreshComplete();
				}
			}
		}
	}

	@Override
	public void onMore() {
		// Only starts when no refresh or other page load is pending and pages remain; with
		// pageCount 2, it stops once currentPageId reaches 3.
		if (!isUpdate && !isDownMore && currentPageId <= pageCount) {
			if (JudgeNetwork.isNetWorkAvailable()) {
				isDownMore = true;
				new LoadQuestionListThread().start();
			} else {
				UIUtil.showToast(R.string.no_network);
			}
		}
	}

	class LoadQuestionListThread extends Thread {
		@Override
		public void run() {
			Map<String, String> param = new HashMap<String, String>();
			param.put("babyId", Constants.mAccount.getBabyDto().getId());
			param.put("typeId", typeId);
			param.put("page", String.valueOf(currentPageId));
			param.put("pageSize", String.valueOf(PageSize));

			HttpUtil.doPost("/mobile/question/questionList", param,
					new ICallServer() {
						@Override
						public void callServerSuccess(String json) {
							// pageCount is the server's total size over PageSize; for example, a
							// total of 20 with PageSize 10 gives 2 pages.
							pageCount = 0;
							if (searchState == 0) {
								float pageTotal = Constants.totalSize
										/ PageSize;
								pageCount = (int) Math.ceil(pageTotal);
							}
							D.i("------Constants.totalSize-------"
									+ Constants.totalSize);
							// Parsed on the worker thread; views are only updated once the handler
							// receives message 0.
							List<QuesList> temp = JsonTools.toListBeanNoKey(json, QuesList.class);
							Message message = handler.obtainMessage();
							message.what = 0;
							message.obj = temp;
							handler.sendMessage(message);
						}
					});
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Closes the refresh header for page-1 loads and clears the next-page flag before the
			// reply is applied.
			if (isUpdate) {
				pdvList.RefreshComplete();
			}
			isDownMore = false;
			dismissProgressDialog();

			switch (msg.what) {
			case 0:
				List<QuesList> temp = (List<QuesList>) msg.obj;
				// A null reply leaves the list as it was, but isUpdate is still cleared below.
				if (temp != null) {
					if (isUpdate) {
						questions.clear();
					}
					questions.addAll(temp);
					// The adapter holds the questions list itself, so later replies only need a
					// notify.
					if (adapter == null) {
						adapter = new QuesAdapter(QuestionListActivity.this,
								questions);
						lvList.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
					currentPageId++;
					pdvList.setShowHeader();
					// With pageCount 2, the second page raises currentPageId to 3, which exceeds 2
					// and hides the footer.
					if (currentPageId > pageCount) {
						pdvList.setHideFooter();
					} else {
						pdvList.setShowFooter();
					}
					pdvList.notifyDidMore();
				}
				isUpdate = false;
				break;
			default:
				break;
			}
			
		}
	};

	@Override
	public void onBackPressed() {
		// the back key is ignored on this screen
	}

}
