/*
 * Shows the current baby's reading statistics for one selected month as labels and a vocabulary
 * chart, and routes taps to other screens. Loads start from onResume, after a month is picked, or
 * from refreshViewData. Each load starts a LoadComtentThread that posts babyId, year and month to
 * the server. The parsed TreeInfo is passed as message 0 to the handler, which updates the cached
 * baby in Constants.mAccount and the labels, then has convertString rebuild the chart inside
 * rlContain. The year and month fields are shared between the UI thread, which writes them, and
 * the worker thread, which reads them.
 */
package com.sellaRel.www.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellaRel.www.R;
import com.sellaRel.www.activity.AccountActivity;
import com.sellaRel.www.activity.BabyActivity;
import com.sellaRel.www.activity.MyBooksActivity;
import com.sellaRel.www.activity.MyLoveActivity;
import com.sellaRel.www.activity.MyNotesActivity;
import com.sellaRel.www.activity.SetActivity;
import com.sellaRel.www.activity.WriteNoteActivity;
import com.sellaRel.www.domain.TreeInfo;
import com.sellaRel.www.domain.TreeInfoItem;
import com.sellaRel.www.http.HttpUtil;
import com.sellaRel.www.http.ICallServer;
import com.sellaRel.www.log.D;
import com.sellaRel.www.resourse.Constants;
import com.sellaRel.www.util.JsonTools;
import com.sellaRel.www.util.UIUtil;
import com.sellaRel.www.widgets.ChartView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的
 * 
 */
public class ReadMineFragment extends BaseFragment {
	/**
	 * Holds only the ChartView; convertString clears it and adds a fresh chart on each load.
	 */
	private LinearLayout rlContain;
	private ImageView ivRecord;
	private TextView tvBaby, tvNote, tvBooks, tvLove, tvSelectDate;
	private LinearLayout llSet;
	private ImageView head_lefticon;
	private TextView tvTitle;
	private LinearLayout llSearch;
	private ImageView ivS;
	private TextView tvATimes, tvAbook, tvAvoc;
	/**
	 * These are the request parameters read by LoadComtentThread when it runs; otherMethod and
	 * updateDateDisplay1 overwrite these initial values.
	 */
	private String year = "2014";
	private String month = "10";

	/**
	 * Created with no looper argument, so it binds to the thread that constructs the fragment, and
	 * the worker's result is applied there.
	 */
	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			// Runs for every message, so it also clears the dialog for loads started without one,
			// such as from onResume.
			dismissProgressDialog();
			switch (msg.what) {
			case 0:
				TreeInfo treeInfo = (TreeInfo) msg.obj;
				if (treeInfo != null) {
					// Copies the fresh totals onto the shared cached baby, so other readers of
					// Constants.mAccount see them.
					if (Constants.mAccount.getBabyDto() != null) {
						Constants.mAccount.getBabyDto().setReadTime(
								treeInfo.getReadTime());
						Constants.mAccount.getBabyDto().setBookNum(
								treeInfo.getBookNum());
						Constants.mAccount.getBabyDto().setVocabularyNum(
								treeInfo.getVocabularyNum());
					}
					try {
						// Reading time is divided by 60 and truncated, e.g. "150" gives 2.5, then
						// 2; a non-numeric value falls back to 0.
						int showTime = (int) (Float.parseFloat(treeInfo
								.getReadTime()) / 60f);
						tvATimes.setText("阅读时长:" + showTime + "时");
					} catch (NumberFormatException e) {
						tvATimes.setText("阅读时长:0时");
					}
					tvAbook.setText("已读图书:" + treeInfo.getBookNum() + "本");
					tvAvoc.setText("阅读词汇:" + treeInfo.getVocabularyNum() + "个");
					convertString(treeInfo);
				} else {
					// A null result still draws the default placeholder chart, so the area is
					// never left empty after a load.
					convertString(null);
				}
				break;
			}
		}
	};

	// 时间选择器
	private int mYear1;
	/**
	 * Zero-based like Calendar.MONTH, so 1 is added wherever the month is shown or sent.
	 */
	private int mMonth1;
	private int mDay1;

	// 日期选择器监听器
	private DatePickerDialog.OnDateSetListener mDateSetListener1 = new DatePickerDialog.OnDateSetListener() {

		// The day is kept only to reopen the picker on it; its column is hidden and never sent.
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear1 = year;
			mMonth1 = monthOfYear;
			mDay1 = dayOfMonth;
			updateDateDisplay1();
		}
	};

	@Override
	protected int getLayout() {
		return R.layout.fragment_read_mine;
	}

	@Override
	protected void initObject() {
		// Seeds the picker from today; this must run before createView, which builds the date
		// label from these fields.
		final Calendar c = Calendar.getInstance();
		mYear1 = c.get(Calendar.YEAR);
		mMonth1 = c.get(Calendar.MONTH);
		mDay1 = c.get(Calendar.DAY_OF_MONTH);

	}

	@Override
	protected void createView(View view) {
		rlContain = (LinearLayout) view.findViewById(R.id.rlContain);
		ivRecord = (ImageView) view.findViewById(R.id.ivRecord);

		tvBaby = (TextView) view.findViewById(R.id.tvBaby);
		tvNote = (TextView) view.findViewById(R.id.tvNote);
		tvBooks = (TextView) view.findViewById(R.id.tvBooks);
		tvLove = (TextView) view.findViewById(R.id.tvLove);
		tvSelectDate = (TextView) view.findViewById(R.id.tvSelectDate);

		tvATimes = (TextView) view.findViewById(R.id.tvATimes);
		tvAbook = (TextView) view.findViewById(R.id.tvAbook);
		tvAvoc = (TextView) view.findViewById(R.id.tvAvoc);

		llSet = (LinearLayout) view.findViewById(R.id.llSet);
		llSet.setOnClickListener(this);

		head_lefticon = (ImageView) view.findViewById(R.id.head_lefticon);
		tvTitle = (TextView) view.findViewById(R.id.tvTitle);

		llSearch = (LinearLayout) view.findViewById(R.id.llSearch);
		ivS = (ImageView) view.findViewById(R.id.ivS);
		ivS.setImageResource(R.drawable.home_menu_r);

		llSet.setOnClickListener(this);
		llSearch.setOnClickListener(this);
		tvSelectDate.setOnClickListener(this);

		ivRecord.setOnClickListener(this);
		tvBaby.setOnClickListener(this);
		tvNote.setOnClickListener(this);
		tvBooks.setOnClickListener(this);
		tvLove.setOnClickListener(this);

		// Converts the zero-based month, so a stored 9 is shown as 10.
		String m = String.valueOf(mMonth1 + 1);
		tvSelectDate.setText("选择时间:" + mYear1 + "-" + m);
	}

	private void drawLines(ChartView cViews, String[] xStrings,
			String[] yStrings, int[] datas) {
		cViews.SetInfo(xStrings, yStrings, datas, "");
	}

	/**
	 * 点击事件
	 */
	public void onClick(View v) {
		// The base handler runs first, then the clicked view id picks the screen to open.
		super.onClick(v);
		Intent intent;
		switch (v.getId()) {
		case R.id.llSet:
			intent = new Intent(getActivity(), SetActivity.class);
			startActivity(intent);
			break;
		case R.id.llSearch:
			intent = new Intent(getActivity(), AccountActivity.class);
			startActivity(intent);
			break;
		case R.id.ivRecord:
			myRecord();
			break;
		case R.id.tvBaby:
			myBaby();
			break;
		case R.id.tvNote:
			myNote();
			break;
		case R.id.tvBooks:
			myBooks();
			break;
		case R.id.tvLove:
			myLove();
			break;
		case R.id.tvSelectDate:
			showTimeDialog();
			break;
		}
	}

	private void myRecord() {
		// Needs both an account and a baby; otherwise a reminder toast is shown and nothing opens.
		if (Constants.mAccount != null && Constants.mAccount.getBabyDto() != null) {
			Intent intent = new Intent(getActivity(), WriteNoteActivity.class);
			// Empties the shared readBooks list so the new record starts with no books selected.
			Constants.readBooks.clear();
			getActivity().startActivity(intent);
		} else {
			UIUtil.showToast(R.string.remind_add_baby);
		}
	}

	private void myBaby() {
		Intent intent = new Intent(getActivity(), BabyActivity.class);
		getActivity().startActivity(intent);
	}

	private void myNote() {
		Intent intent = new Intent(getActivity(), MyNotesActivity.class);
		// Request code 0 is the value onActivityResult checks before reloading.
		getActivity().startActivityForResult(intent, 0);
	}

	private void myBooks() {
		Intent intent = new Intent(getActivity(), MyBooksActivity.class);
		getActivity().startActivity(intent);
	}

	private void myLove() {
		Intent intent = new Intent(getActivity(), MyLoveActivity.class);
		getActivity().startActivity(intent);
	}

	@Override
	protected void viewAddListener() {
	}

	@Override
	protected void otherMethod() {
		// The request asks for the month the label shows, with or without a baby.
		year = String.valueOf(mYear1);
		month = String.valueOf(mMonth1 + 1);
	}

	public void onResume() {
		// Reloads each time the fragment resumes, without a progress dialog, and only when a baby
		// exists.
		if (Constants.mAccount.getBabyDto() != null) {
			new LoadComtentThread().start();
		}
		super.onResume();
	};

	/**
	 * 加载图谱信息
	 * 
	 */
	class LoadComtentThread extends Thread {

		public void run() {
			Map<String, String> param = new HashMap<String, String>();
			// Reads year and month at run time, so the thread uses whatever the UI thread last
			// stored.
			param.put("babyId", Constants.mAccount.getBabyDto().getId());
			param.put("year", year);
			param.put("month", month);

			HttpUtil.doPost("/mobile/baby/readTree", param, new ICallServer() {

				@Override
				public void callServerSuccess(String json) {
					TreeInfo treeInfo = JsonTools.toSingleBean(json,
							TreeInfo.class);
					// The vocabulary list arrives as nested JSON and is parsed into TreeInfoItem
					// objects as a separate step.
					if (treeInfo != null && treeInfo.getVocabularyList() != null) {
						treeInfo.setTreeInfoItems(JsonTools.toListBeanNoKey(
								treeInfo.getVocabularyList(),
								TreeInfoItem.class));
					}
					// The callback does not touch views; it hands the result, possibly null, to
					// the handler.
					Message message = handler.obtainMessage();
					message.what = 0;
					message.obj = treeInfo;
					handler.sendMessage(message);
				}
			});
		}
	}

	// 将Stirng转为chartView
	private void convertString(TreeInfo treeInfo) {
		List<TreeInfoItem> treeInfoItems = treeInfo == null ? null : treeInfo.getTreeInfoItems();
		// The total vocabulary sets the y-axis scale; a null result gives 0.
		int allCount = treeInfo == null ? 0 : Integer.parseInt(treeInfo.getTotalVocabulary());
		if (treeInfoItems != null && treeInfoItems.size() > 0) {
			int size = treeInfoItems.size();
			// The y axis has six ticks in steps of allCount/5 using integer division, e.g. 47
			// gives 0, 9, 18, 27, 36, 45.
			int temp1 = allCount / 5;
			int temp2 = temp1 * 2;
			int temp3 = temp1 * 3;
			int temp4 = temp1 * 4;
			int temp5 = temp1 * 5;
			String[] yStrings = { "0", String.valueOf(temp1),
					String.valueOf(temp2), String.valueOf(temp3),
					String.valueOf(temp4), String.valueOf(temp5) };
			String[] xStrings = new String[size];
			int[] datas = new int[size];
			for (int i = 0; i < treeInfoItems.size(); i++) {
				TreeInfoItem treeInfoItem = treeInfoItems.get(i);
				if (treeInfoItem != null) {
					// The x label is the text after the last '-', e.g. "2014-10-07" gives "07";
					// with no dash, the whole string is used.
					xStrings[i] = treeInfoItem.getDate().substring(
							treeInfoItem.getDate().lastIndexOf("-") + 1);
					// Null items leave a null label and a zero value at their index.
					datas[i] = Integer.parseInt(treeInfoItem.getVocabulary());
				}
			}
			rlContain.removeAllViews();
			ChartView chartView = new ChartView(getActivity());
			int height = rlContain.getHeight();
			D.i("===========height======="+height);
			// Sizes the chart from the container's current height, e.g. 330 gives 300 and a sixth
			// of that, 50; before layout the height is 0, which gives -30 here.
			chartView.initData(height - 30, (height - 30) / 6, height - 30);
			this.drawLines(chartView, xStrings, yStrings, datas);
			if (rlContain.getChildCount() != 0) {
				rlContain.removeAllViews();
				rlContain.addView(chartView);
			} else {
				rlContain.addView(chartView);
			}
		} else {
			// 默认的数据
			allCount = 100;
			int temp1 = allCount / 5;
			int temp2 = temp1 * 2;
			int temp3 = temp1 * 3;
			int temp4 = temp1 * 4;
			int temp5 = temp1 * 5;
			String[] yStrings = { "0", String.valueOf(temp1),
					String.valueOf(temp2), String.valueOf(temp3),
					String.valueOf(temp4), String.valueOf(temp5) };
			String[] xStrings = new String[1];
			final Calendar now = Calendar.getInstance();
			xStrings[0] = String.valueOf(now.get(Calendar.DATE));
			int[] datas = new int[1];
			datas[0] = 0;
			rlContain.removeAllViews();
			ChartView chartView = new ChartView(getActivity());
			int height = rlContain.getHeight();
			chartView.initData(height - 30, (height - 30) / 6, height - 30);
			this.drawLines(chartView, xStrings, yStrings, datas);
			if (rlContain.getChildCount() != 0) {
				rlContain.removeAllViews();
				rlContain.addView(chartView);
			} else {
				rlContain.addView(chartView);
			}
		}
	}

	/**
	 * The picker is searched for after show(), once the dialog's decor view holds it.
	 */
	private void showTimeDialog() {
		DatePickerDialog dialog = new DatePickerDialog(getActivity(),
				mDateSetListener1, mYear1, mMonth1, mDay1);
		dialog.show();
		DatePicker dp = findDatePicker((ViewGroup) dialog.getWindow()
				.getDecorView());
		// Looks up the framework's "day" id; if a picker uses another id, nothing is found and the
		// day column stays visible.
		View day = dp == null ? null : dp.findViewById(Resources.getSystem().getIdentifier("day", "id", "android"));
		if (day != null) {
			// 隐藏日的选择列
			day.setVisibility(View.GONE);
		}
	}

	/**
	 * Depth-first search that returns the first DatePicker in child order, or null.
	 */
	private DatePicker findDatePicker(ViewGroup group) {
		if (group != null) {
			for (int i = 0, j = group.getChildCount(); i < j; i++) {
				View child = group.getChildAt(i);
				if (child instanceof DatePicker) {
					return (DatePicker) child;
				} else if (child instanceof ViewGroup) {
					DatePicker result = findDatePicker((ViewGroup) child);
					if (result != null) {
						return result;
					}
				}
			}
		}
		return null;
	}

	private void updateDateDisplay1() {
		// The fields are set before the thread starts, so the request uses the newly picked month.
		year = String.valueOf(mYear1);
		month = String.valueOf(mMonth1 + 1);
		tvSelectDate.setText("选择时间:" + year + "-" + month);
		if (Constants.mAccount.getBabyDto() != null) {
			// The handler dismisses this dialog when the result arrives.
			showProgressDialog(R.string.pl_wait);
			new LoadComtentThread().start();
		}
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	/**
	 * 刷新页面内容
	 */
	public void refreshViewData() {
		// Uses the same baby guard as onResume and shows no progress dialog.
		if (Constants.mAccount.getBabyDto() != null) {
			new LoadComtentThread().start();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			android.content.Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads only for request code 0 with RESULT_CANCELED.
		if (resultCode == Activity.RESULT_CANCELED && requestCode == 0) {
			refreshViewData();
		}
	}

}
