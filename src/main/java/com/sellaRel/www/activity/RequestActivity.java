/*
 * Submits a question with a title, description and type, where the type is picked from a drop-down
 * filled from the server. otherMethod loads the types once, only when the account has baby data.
 * The handler builds the parallel lists nameList and typeList and creates the spinner popup.
 * Picking an item sets quesType. Submit checks all three values, then posts them with the baby id.
 * The handler's message 18 shows a toast and closes the screen.
 */
package com.sellaRel.www.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sellaRel.www.R;
import com.sellaRel.www.adapter.AbstractSpinerAdapter;
import com.sellaRel.www.adapter.CustemSpinerAdapter;
import com.sellaRel.www.domain.CustemObject;
import com.sellaRel.www.domain.RequestType;
import com.sellaRel.www.http.HttpUtil;
import com.sellaRel.www.http.ICallServer;
import com.sellaRel.www.resourse.Constants;
import com.sellaRel.www.util.JsonTools;
import com.sellaRel.www.widgets.SpinerPopWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestActivity extends BaseActivity implements View.OnTouchListener,AbstractSpinerAdapter.IOnItemSelectListener {

	private View mRootView;
	private LinearLayout back;
	private EditText question, describe;
	private RelativeLayout type;
	private ImageButton mBtnDropDown;
	private TextView mTView;
	private Button subQuestion;
	/**
	 * quesType stays null until a type is picked, which blocks submission.
	 */
	private String ques, des, quesType;
	private SpinerPopWindow mSpinerPopWindow;
	private AbstractSpinerAdapter mAdapter;
	/**
	 * nameList holds the display titles and typeList the matching ids at the same index.
	 */
	private List<CustemObject> nameList = new ArrayList<CustemObject>();
	private List<String> typeList=new ArrayList<String>();

	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_request);
	}

	@Override
	protected void initObject() {
		titleName = getString(R.string.title_request);
	}

	@Override
	protected void createView() {
		back = (LinearLayout) findViewById(R.id.ll_back);
		back.setOnClickListener(this);
		question = (EditText) findViewById(R.id.inputQuestion);
		// Both inputs hide the soft keyboard on touch. onTouch returns false, so the EditText
		// still handles the touch itself.
		question.setOnTouchListener(this);
		describe = (EditText) findViewById(R.id.desQuestion);
		describe.setOnTouchListener(this);
		type = (RelativeLayout) findViewById(R.id.ll_lowwarn);
		type.setOnClickListener(this);
		mTView = (TextView) findViewById(R.id.tv_value);
		subQuestion = (Button) findViewById(R.id.sub_question);
		subQuestion.setOnClickListener(this);
		ques = question.getText().toString();
		des = describe.getText().toString();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(question.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(describe.getWindowToken(), 0);
		return false;
	}

	@Override
	protected void viewAddListener() {

	}

	@Override
	public void onClick(View view) {
		// super.onClick is not called here, so only these ids are handled.
		switch (view.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.ll_lowwarn:
			showSpinWindow();
			break;
		case R.id.sub_question:
			ques = question.getText().toString();
			des = describe.getText().toString();
			// Only exactly empty text is rejected; whitespace-only input passes.
			if("".equals(ques)){
				Toast.makeText(this, "请输入问题!", Toast.LENGTH_SHORT).show();
			}else if("".equals(des)){
				Toast.makeText(this, "请输入问题描述!", Toast.LENGTH_SHORT).show();
			}else if(quesType==null){
				Toast.makeText(this, "请选择问题类型!", Toast.LENGTH_SHORT).show();
			}else{
				new RequestThread().start();
			}
			break;
		default:
			break;
		}
	}
	

	@Override
	protected void otherMethod() {
		// Types are fetched only when baby data exists. Without it mSpinerPopWindow stays null and
		// showSpinWindow returns without showing anything.
		if(Constants.mAccount.getBabyDto()!=null){
			// The size check stops a second resume from fetching again and appending duplicate
			// entries.
			if(nameList.size()==0){
				new LoadComtentThread().start();
			}
		}
	}
	/**
	 * pos indexes both parallel lists. For example, pos 1 shows the second title and stores the
	 * second id in quesType.
	 */
	private void selectType(int pos) {
		if (pos >= 0 && pos <= nameList.size()) {
			CustemObject value = nameList.get(pos);
			mTView.setText(value.toString());
			quesType=typeList.get(pos);
		}
	}
	private void showSpinWindow() {
		Log.e("", "showSpinWindow");
		// the question types may not have been loaded yet
		if (mSpinerPopWindow == null) {
			return;
		}
		mSpinerPopWindow.setWidth(mTView.getWidth());
		mSpinerPopWindow.showAsDropDown(mTView);
	}

	@Override
	public void onItemClick(int pos) {
		selectType(pos);
	}
	class LoadComtentThread extends Thread {

		@Override
		public void run() {
			// The type list request sends no parameters.
			HttpUtil.doPost("/mobile/question/baseQuestTypeList", null,
					new ICallServer() {
						@Override
						public void callServerSuccess(String json) {
							List<RequestType> ques_type=JsonTools.toListBeanNoKey(json, RequestType.class);
							Log.d("list", ques_type.toString());
							Message message = handler.obtainMessage();
							message.what = 0;
							message.obj = ques_type;
							handler.sendMessage(message);
						}
					});

		}

	}
	
	class RequestThread extends Thread {
		@Override
		public void run() {
			Map<String, String> param = new HashMap<String, String>(); 
			// babyId is read from the global account when the thread runs.
			param.put("babyId", Constants.mAccount.getBabyDto().getId());
			param.put("questionTitle", ques);
			param.put("questionDes", des);
			param.put("questionTypeId", quesType);
			HttpUtil.doPost("/mobile/question/addQustion", param,new ICallServer() {
				@Override
				public void callServerSuccess(String json) {
					Message message = handler.obtainMessage();
					// 18 marks the submit reply, separate from 0 for the type list.
					message.what = 18;
					message.obj = json;
					handler.sendMessage(message);
				}
			});
		}
	}


	Handler handler = new Handler() {
		private String[] types;
		@Override
		public void handleMessage(Message msg) {
			// dismissProgressDialog runs for every message, whatever its what.
			dismissProgressDialog();
			switch (msg.what) {
			case 0:
				List<RequestType> mlist=(List<RequestType>) msg.obj;
				String[] names=new String[mlist.size()];
				types=new String[mlist.size()];
				// Titles and ids are copied out of each RequestType in order, which keeps the two
				// lists aligned.
				for(int i=0;i<mlist.size();i++){
					names[i]=mlist.get(i).getTitle();
					types[i]=mlist.get(i).getId();
				}
				for (int i = 0; i < names.length; i++) {
					CustemObject object = new CustemObject();
					object.data = names[i];
					nameList.add(object);
					typeList.add(types[i]);
				}
				// The popup is created only after types arrive, with index 0 passed to
				// refreshData.
				mAdapter = new CustemSpinerAdapter(RequestActivity.this);
				mAdapter.refreshData(nameList, 0);
				mSpinerPopWindow = new SpinerPopWindow(RequestActivity.this);
				mSpinerPopWindow.setAdatper(mAdapter);
				mSpinerPopWindow.setItemListener(RequestActivity.this);
				break;
			case 18:
				// The reply body is not read; reaching callServerSuccess is taken as a successful
				// submit.
				Toast.makeText(RequestActivity.this, "问题提交成功", Toast.LENGTH_SHORT).show();
				finish();
				break;
			}
		}
	};
	
}
