/*
 * Shows a list of question categories. When the view is built, and again whenever the fragment is
 * unhidden, it checks whether the account has a baby. With no baby, the noBaby layout is shown;
 * with one, LoadComtentThread posts to the server and hands the parsed list to handler. The
 * handler, created on the fragment's thread, dismisses the shared progress dialog and fills the
 * list, and tapping a category opens its question list. Header buttons open settings, search and
 * ask screens; search and ask require a baby first.
 */
package com.sellaRel.www.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellaRel.www.R;
import com.sellaRel.www.activity.QuestionIndexActivity;
import com.sellaRel.www.activity.QuestionListActivity;
import com.sellaRel.www.activity.RequestActivity;
import com.sellaRel.www.activity.SetActivity;
import com.sellaRel.www.adapter.QuestionTypeAdapter;
import com.sellaRel.www.domain.QuestionType;
import com.sellaRel.www.http.HttpUtil;
import com.sellaRel.www.http.ICallServer;
import com.sellaRel.www.resourse.Constants;
import com.sellaRel.www.util.JsonTools;
import com.sellaRel.www.widgets.PullDownViewHasHead;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 阅读记页面的fragment
 * 
 */
public class ReadMethodFragment extends BaseFragment implements
		PullDownViewHasHead.OnPullDownListener {
	QuestionTypeAdapter adapter;
	private LinearLayout llSet;
	private LinearLayout llSearch;
	private ImageView request;
	private ListView lv_quesType;
	private List<QuestionType> mList;
	private LinearLayout babyHave;
	private LinearLayout noBaby;
	private TextView tvTitle;

	/**
	 * Created while the fragment is built, so handleMessage runs on that thread and may touch
	 * views; the server callbacks only post messages here.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			switch (msg.what) {
			case 0:
				// The received list replaces mList and is also the adapter's list, so a click
				// position indexes the same item shown.
				mList = (List<QuestionType>) msg.obj;
				adapter = new QuestionTypeAdapter(mList, getActivity());
				lv_quesType.setAdapter(adapter);
				lv_quesType.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The question count is compared as a string. "0" gives a short toast
						// instead of opening the list.
						if ("0".equals(mList.get(position).getQuestionNum())) {
							Toast.makeText(getActivity(), "此分类没有问题！", Toast.LENGTH_SHORT).show();
						} else {
							// Passes the category id as "type" and its title as "t".
							Intent it = new Intent(getActivity(),
									QuestionListActivity.class);
							it.putExtra("type", mList.get(position).getId());
							it.putExtra("t", mList.get(position).getTitle());
							startActivity(it);
						}
					}
				});
				break;

			default:
				break;
			}
		}
	};

	// 获取布局
	@Override
	protected int getLayout() {
		return R.layout.fragment_read_method;
	}

	// 初始化
	@Override
	protected void initObject() {
		// Starts with an empty list, so mList is non-null before the first load arrives.
		mList = new ArrayList<QuestionType>();
	}

	// 初始化控件
	@Override
	protected void createView(View view) {
		babyHave = (LinearLayout) view.findViewById(R.id.babyHave);
		noBaby = (LinearLayout) view.findViewById(R.id.nobabyHave);

		tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		tvTitle.setText("阅读记");
		request = (ImageView) view.findViewById(R.id.iv_request);
		request.setOnClickListener(this);
		llSet = (LinearLayout) view.findViewById(R.id.llSet);
		llSet.setOnClickListener(this);
		llSearch = (LinearLayout) view.findViewById(R.id.llSearch);
		llSearch.setOnClickListener(this);
		lv_quesType = (ListView) view.findViewById(R.id.lv_quesType);
	}

	// 与用户交互
	@Override
	protected void viewAddListener() {

	}

	// 其他方法
	@Override
	protected void otherMethod() {
		// With no baby set, only the noBaby layout shows and nothing is loaded. Otherwise question
		// types load on a background thread.
		if (Constants.mAccount.getBabyDto() == null) {
			babyHave.setVisibility(View.GONE);
			noBaby.setVisibility(View.VISIBLE);
		} else {
			babyHave.setVisibility(View.VISIBLE);
			noBaby.setVisibility(View.GONE);
			new LoadComtentThread().start();
		}
	}

	// 实现接口
	@Override
	public void onRefresh() {
	}

	@Override
	public void onMore() {

	}

	/**
	 * Always returns false, so this fragment never consumes the back key.
	 */
	@Override
	public boolean onBackPressed() {
		return false;
	}

	/**
	 * 获取服务器数据
	 * 
	 */
	class LoadComtentThread extends Thread {
		public void run() {

			// Sends no parameters when the account has no baby and a babyId parameter otherwise;
			// both callbacks parse the same way and post message 0.
			if (Constants.mAccount.getBabyDto() == null) {
				HttpUtil.doPost("/mobile/question/questTypeList", null,
						new ICallServer() {

							@Override
							public void callServerSuccess(String json) {
								// Parses the response as a JSON array of QuestionType and forwards
								// it to handler rather than touching views from here.
								List<QuestionType> ques_type = JsonTools
										.toListBeanNoKey(json,
												QuestionType.class);
								Log.d("list", ques_type.toString());
								Message msg = handler.obtainMessage();
								msg.what = 0;
								msg.obj = ques_type;
								handler.sendMessage(msg);
							}
						});
			} else {
				Map<String, String> params = new HashMap<String, String>();
				params.put("babyId", Constants.mAccount.getBabyDto().getId());
				HttpUtil.doPost("/mobile/question/questTypeList", params,
						new ICallServer() {

							@Override
							public void callServerSuccess(String json) {
								List<QuestionType> ques_type = JsonTools
										.toListBeanNoKey(json,
												QuestionType.class);
								Log.d("list", ques_type.toString());
								Message msg = handler.obtainMessage();
								msg.what = 0;
								msg.obj = ques_type;
								handler.sendMessage(msg);
							}
						});
			}
		}
	}

	@Override
	public void onClick(View v) {

		// Search and ask each check for a baby first and show a long toast instead of opening when
		// none is set.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.llSet:
			Intent it1 = new Intent(getActivity(), SetActivity.class);
			startActivity(it1);
			break;
		case R.id.llSearch:
			if (Constants.mAccount.getBabyDto() == null) {
				Toast.makeText(getActivity(), "请添加宝宝后再进行搜索！", Toast.LENGTH_LONG).show();
			} else if (Constants.mAccount.getBabyDto() != null) {
				Intent it = new Intent(getActivity(),
						QuestionIndexActivity.class);
				startActivity(it);
			}
			break;
		case R.id.iv_request:
			if (Constants.mAccount.getBabyDto() == null) {
				Toast.makeText(getActivity(), "请添加宝宝后再进行提问！", Toast.LENGTH_LONG).show();
			} else if (Constants.mAccount.getBabyDto() != null) {
				Intent it = new Intent(getActivity(), RequestActivity.class);
				startActivity(it);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {

		super.onResume();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Only showing the fragment again matters; each time, it re-checks the baby, starts a new
		// load thread and later a new adapter. Hiding it does nothing.
		if (!hidden) {
			if (Constants.mAccount.getBabyDto() == null) {
				babyHave.setVisibility(View.GONE);
				noBaby.setVisibility(View.VISIBLE);
			} else {
				babyHave.setVisibility(View.VISIBLE);
				noBaby.setVisibility(View.GONE);
				new LoadComtentThread().start();
			}
		}
	}

}
