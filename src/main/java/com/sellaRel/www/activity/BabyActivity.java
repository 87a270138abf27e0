/*
 * Manages the account's babies. It loads them from /mobile/baby/list and lists them with the
 * current baby of Constants.mAccount on top. A tapped row opens an update screen, the right button
 * opens an add screen, and each other row can be deleted or made current. Network calls run in
 * threads and report back through the handler, which rebuilds the list. The row buttons first
 * store their baby in curentBabyDto, which deleteBaby and replaceBaby then read.
 */
package com.sellaRel.www.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.sellaRel.www.R;
import com.sellaRel.www.adapter.SuperAdapter;
import com.sellaRel.www.domain.BabyDto;
import com.sellaRel.www.http.HttpUtil;
import com.sellaRel.www.http.ICallServer;
import com.sellaRel.www.resourse.Constants;
import com.sellaRel.www.util.JsonTools;
import com.sellaRel.www.util.JudgeNetwork;
import com.sellaRel.www.util.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BabyActivity extends BaseActivity {
	private ListView lvList;
	private List<BabyDto> babyDtos;
	private static final String ACTION = "com.sellaRel.www.fragment";
	/**
	 * This single request code is used for both the add and the update screens, so either one
	 * returning RESULT_OK triggers a reload.
	 */
	public static final int ADDBABYREQUEST = 101;
	public static final int DELETEBABY = 102;
	public static final int REPLACEBABY = 103;
	/**
	 * Runs on the main thread and dismisses the progress dialog for any message before it handles
	 * DOWNSUCCESS or DELETEBABY.
	 */
	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			List<BabyDto> tBabyDtos;
			switch (msg.what) {
			case DOWNSUCCESS:
				tBabyDtos = (List<BabyDto>) msg.obj;
				// For a null or empty server list only the reminder toast is shown, and the list
				// currently shown stays as it is.
				if (tBabyDtos != null && !tBabyDtos.isEmpty()) {
					babyDtos.clear();
					// Moves the current baby to the front. For example, with [A,B,C] and B
					// current, A is added, then B is inserted at 0, then C is added, giving
					// [B,A,C]. If the current baby is not in the list, the server order stays.
					BabyDto cBabyDto = Constants.mAccount.getBabyDto();
					if (cBabyDto != null) {
						Iterator<BabyDto> iterator = tBabyDtos.iterator();
						while (iterator.hasNext()) {
							BabyDto babyDto = iterator.next();
							if (babyDto.getId().equals(cBabyDto.getId())) {
								babyDtos.add(0, babyDto);
							} else {
								babyDtos.add(babyDto);
							}
						}
					} else {
						// With no current baby, the first baby from the server becomes current, so
						// it is also the first row.
						Constants.mAccount.setBabyDto(tBabyDtos.get(0));
						babyDtos.addAll(tBabyDtos);
					}
					// A new adapter is made on each load instead of notifying the old one.
					BabyAdapter adapter = new BabyAdapter(BabyActivity.this,
							babyDtos);
					lvList.setAdapter(adapter);
				} else {
					UIUtil.showToast(R.string.remind_add_baby);
				}
				break;
			// After a successful delete the list is reloaded from the server; the fall-through
			// into default only reaches its break.
			case DELETEBABY:
				loadComment();
			default:
				break;
			}
		}

	};
	/**
	 * Set by a row's delete or replace button just before deleteBaby or replaceBaby runs;
	 * DeleteBabyThread reads it on its worker thread.
	 */
	private BabyDto curentBabyDto;

	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_baby);
	}

	@Override
	protected void initObject() {
		titleName = getString(R.string.title_baby);
		rightName = getString(R.string.add);
		babyDtos = new ArrayList<BabyDto>();
	}

	@Override
	protected void createView() {
		lvList = (ListView) findViewById(R.id.lvList);
	}

	@Override
	protected void viewAddListener() {
		// Passes the tapped BabyDto as the "baby" extra to the update screen and waits for its
		// result under ADDBABYREQUEST.
		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				BabyDto babyDto = (BabyDto) parent.getItemAtPosition(position);
				if (babyDto != null) {
					Intent intent = new Intent(BabyActivity.this,
							UpdateBabyActivity.class);
					intent.putExtra("baby", babyDto);
					startActivityForResult(intent, ADDBABYREQUEST);
				}
			}
		});
	}

	@Override
	protected void clickRightBt() {
		super.clickRightBt();
		Intent intent = new Intent(BabyActivity.this, AddBabyActivity.class);
		startActivityForResult(intent, ADDBABYREQUEST);
	}

	@Override
	protected void otherMethod() {
		// Runs once from BaseActivity.onCreate, so the list loads when the screen opens.
		loadComment();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed child screen leaves the list untouched.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case ADDBABYREQUEST:
				loadComment();
				break;

			default:
				break;
			}

		}
	}

	private void loadComment() {
		if (!JudgeNetwork.isNetWorkAvailable()) {
			UIUtil.showToast(R.string.no_network);
		} else {
			showProgressDialog(R.string.pl_wait);
			new LoadComtentThread().start();
		}
	}

	private void deleteBaby() {
		if (!JudgeNetwork.isNetWorkAvailable()) {
			UIUtil.showToast(R.string.no_network);
		} else {
			showProgressDialog(R.string.pl_wait);
			new DeleteBabyThread().start();
		}
	}

	/**
	 * Switches the current baby only in memory, without a server call. The reload then sorts the
	 * new baby to the top. Without a network nothing changes except the toast.
	 */
	private void replaceBaby() {
		if (!JudgeNetwork.isNetWorkAvailable()) {
			UIUtil.showToast(R.string.no_network);
		} else {
			Constants.mAccount.setBabyDto(curentBabyDto);
			loadComment();
		}
	}

	class LoadComtentThread extends Thread {
		public void run() {
			Map<String, String> param = new HashMap<String, String>();
			param.put("userId", Constants.mAccount.getId());
			HttpUtil.doPost("/mobile/baby/list", param, new ICallServer() {

				@Override
				public void callServerSuccess(String json) {
					// The parsed list is handed to the handler as msg.obj, and DOWNSUCCESS casts
					// it back to List<BabyDto>.
					List<BabyDto> temp = JsonTools.toListBeanNoKey(json,
							BabyDto.class);
					Message message = handler.obtainMessage();
					message.what = DOWNSUCCESS;
					message.obj = temp;
					handler.sendMessage(message);
				}
			});
		};
	}

	class DeleteBabyThread extends Thread {
		public void run() {
			Map<String, String> param = new HashMap<String, String>();
			param.put("userId", Constants.mAccount.getId());
			// Uses whichever baby the delete button stored last.
			param.put("babyId", curentBabyDto.getId());
			HttpUtil.doPost("/mobile/baby/delete", param, new ICallServer() {

				@Override
				public void callServerSuccess(String json) {
					Message message = handler.obtainMessage();
					message.what = DELETEBABY;
					handler.sendMessage(message);
				}
			});
		};
	}

	/**
	 * A non-static inner class, so the row buttons can set curentBabyDto and call deleteBaby and
	 * replaceBaby of the activity.
	 */
	public class BabyAdapter extends SuperAdapter<BabyDto> {

		public BabyAdapter(Context context, List<BabyDto> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates a row only when no recycled view exists. The ViewHolder in the tag saves
			// repeating the findViewById lookups.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_baby, null);
				holder = new ViewHolder();
				holder.tvNum = (TextView) convertView.findViewById(R.id.tvNum);
				holder.tvNumName = (TextView) convertView
						.findViewById(R.id.tvNumName);
				holder.tvDelete = (TextView) convertView
						.findViewById(R.id.tvDelete);
				holder.tvReplace = (TextView) convertView
						.findViewById(R.id.tvReplace);
				holder.tvBabyName = (TextView) convertView
						.findViewById(R.id.tvBabyName);
				holder.tvBabyBir = (TextView) convertView
						.findViewById(R.id.tvBabyBir);
				holder.tvBabyGender = (TextView) convertView
						.findViewById(R.id.tvBabyGender);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final BabyDto babyDto = mList.get(position);
			if (babyDto != null) {
				// The row label counts from 1, so position 0 shows number 1.
				int mPosition = position + 1;
				holder.tvNum.setText("宝贝" + mPosition);
				holder.tvBabyName.setText(babyDto.getName());
				holder.tvBabyBir.setText(babyDto.getBirthday());
				holder.tvBabyGender.setText(babyDto.getGender());
				// The first row holds the current baby after the reorder. It shows the extra label
				// and hides delete and replace, so the current baby cannot be deleted or replaced
				// from its own row.
				if(position == 0 ){
					holder.tvNumName.setVisibility(View.VISIBLE);
					holder.tvDelete.setVisibility(View.GONE);
					holder.tvReplace.setVisibility(View.GONE);
				}else{
					holder.tvNumName.setVisibility(View.GONE);
					holder.tvDelete.setVisibility(View.VISIBLE);
					holder.tvReplace.setVisibility(View.VISIBLE);
				}
				// The listeners are set again on every bind, because a recycled row must act on
				// the baby now at this position and not on an earlier one.
				holder.tvDelete.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						curentBabyDto = babyDto;
						deleteBaby();
					}
				});
				holder.tvReplace.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						curentBabyDto = babyDto; 
						replaceBaby();
						// The flag is set after replaceBaby even when no network let the switch
						// happen.
						Constants.BABY_CHANGED_CHANGE_RECOMMENDVALUE = true;
					}
				});
			}
			return convertView;
		}

	}

	/**
	 * Holds the row's views so a recycled row can skip repeating findViewById.
	 */
	static class ViewHolder {
		TextView tvNum;
		TextView tvNumName;
		TextView tvDelete;
		TextView tvReplace;
		TextView tvBabyName;
		TextView tvBabyBir;
		TextView tvBabyGender;
	}
}
