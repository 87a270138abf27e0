/*
 * Shows one question with its replies and lets the current user post a reply. createView reads the
 * question id from the "id" extra. otherMethod starts LoadComtentThread only when the signed-in
 * account has a baby. The handler applies results on the thread that created the activity: message
 * 0 fills the question and may start LoadReplyListThread, message 18 installs the reply adapter,
 * and message 19, sent after AddReplyListThread posts a reply, reloads the replies. The field
 * content is written in onClick and read by AddReplyListThread.
 */
package com.sellaRel.www.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sellaRel.www.R;
import com.sellaRel.www.adapter.ReplyListAdapter;
import com.sellaRel.www.domain.QuestionInfo;
import com.sellaRel.www.domain.ReplyList;
import com.sellaRel.www.http.HttpUtil;
import com.sellaRel.www.http.ICallServer;
import com.sellaRel.www.resourse.Constants;
import com.sellaRel.www.util.JsonTools;
import com.sellaRel.www.widgets.ReplyListView;
import com.sellaRel.www.widgets.RoundedImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuestionDetailActivity extends BaseActivity{

	//声明一个handler对象
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			switch (msg.what) {
			case 0://获取当前question的信息成功以后，将对应的参数复制显示即可
				info = (QuestionInfo) msg.obj;
				quesName.setText(info.getTitle());
				quesDes.setText(info.getDescription());
				// A count equal to the string "null" shows 0 and skips the reply request; any
				// other value starts LoadReplyListThread.
				if(info.getReplyNum().equals("null")){
					quesNum.setText("0人回复");
				}else{
					new LoadReplyListThread().start();
					quesNum.setText(info.getReplyNum()+"人回复");
				}
				quesFrom.setText(info.getUserName()+"发问");
				ImageLoader.getInstance().displayImage(info.getUserFace(), prompt);
				// The listener is attached again on each message 0 and reads the field info when
				// clicked.
				prompt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A user id of "13" shows a toast. Any other id opens
						// QuestionAccountActivity with the question's babyId under "bto".
						if("13".equals(info.getUserId())){
							Toast.makeText(QuestionDetailActivity.this, "这是管理员", Toast.LENGTH_SHORT).show();
						}else{
							Intent intent2 = new Intent(QuestionDetailActivity.this,QuestionAccountActivity.class);
							intent2.putExtra("bto", info.getBabyId());
							startActivity(intent2);
						}
					};
				});
				break;
				//获取到回复列表的信息，将信息展示出来
			case 18: 
				 mList = (List<ReplyList>) msg.obj;
					if(mList != null){
						// Each reply load builds a new adapter over the fresh list and replaces
						// the old one.
						adapter = new ReplyListAdapter(mList,QuestionDetailActivity.this);
						listView.setAdapter(adapter);
					}
				break;
			case 19:
				// notifyDataSetChanged acts on the current adapter. The refetched list arrives
				// later as message 18 and replaces that adapter.
				new LoadReplyListThread().start();//条目增加了，所以在重新获取一次listView的数据
				if(adapter != null){
				adapter.notifyDataSetChanged();// 然后数据适配器刷新一次
				}
			default:
				break;
			}
		}
	};
	//声明控件对象,声明所需的变量
	private TextView quesName;
	private TextView quesDes;
	private TextView quesFrom;
	private TextView quesNum;
	private ReplyListView listView;
	private Intent intent;
	private String quesId;
	private ReplyListAdapter adapter;
	private QuestionInfo info;
	private List<ReplyList> mList;
	private EditText et_reply;
	private Button btn_reply;
	private LinearLayout back;
	private ScrollView sv;
	private String content;
	private RoundedImageView prompt;
	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_quesdetail);
	}
	
	
	@Override
	protected void initObject() {
		//设置title
		titleName = getString(R.string.question_detail);
		// info starts as an empty QuestionInfo so it is not null before message 0 replaces it; the
		// reply threads call info.toString() for logging.
		mList = new ArrayList<ReplyList>();
		info = new QuestionInfo();//这个对象是本界面中要使用
	}
	//设置一些属性，布局
	@Override
	protected void createView() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);// 隐藏电池栏
		intent = this.getIntent();
		quesId= intent.getStringExtra("id");
		sv = (ScrollView)findViewById(R.id.sv);
		sv.smoothScrollTo(0, 0);
		quesName = (TextView) findViewById(R.id.detail_quesName);//问题标题
		quesDes = (TextView) findViewById(R.id.detail_describe);//问题描述
		quesFrom = (TextView) findViewById(R.id.detail_from);//问题出处
		quesNum = (TextView) findViewById(R.id.detail_replyNum);//回复条数
		listView = (ReplyListView) findViewById(R.id.detail_replyDetail);//回复列表
		et_reply = (EditText) findViewById(R.id.et_reply);
		btn_reply = (Button) findViewById(R.id.btn_reply);
		// The activity is the click listener for both views; onClick dispatches by view id.
		btn_reply.setOnClickListener(this);
		back = (LinearLayout) findViewById(R.id.ll_back);
		back.setOnClickListener(this);
		prompt = (RoundedImageView) findViewById(R.id.propt);
	}
	@Override
	protected void viewAddListener() {
		
	}
	// 已有宝宝信息时，开启线程去网络中获取问题详情
	@Override
	protected void otherMethod() {
		// Reads Constants.mAccount directly, so it has to be set before this screen runs.
		if(Constants.mAccount.getBabyDto() != null){
		 new LoadComtentThread().start();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.btn_reply:
			content = et_reply.getText().toString();
			// Input of only whitespace is rejected. Next, the account must have a baby, whose id
			// AddReplyListThread sends as the author.
			if("".equals(content.trim())){
				Toast.makeText(QuestionDetailActivity.this, "输入的内容不能为空!", Toast.LENGTH_SHORT).show();
			}else if(Constants.mAccount.getBabyDto() == null){
				Toast.makeText(QuestionDetailActivity.this, R.string.remind_add_baby, Toast.LENGTH_SHORT).show();
			}else{
				new AddReplyListThread().start();
				// The box is cleared after the thread starts; the text was already copied into
				// content, which the thread reads.
				et_reply.setText("");//重置文本框为空字符串
			}
			break;

		default:
			break;
		}
		
	}
	/**
	 * Raw JSON of the last question response, stored by LoadComtentThread.
	 */
	String infoJson;
	//定义一个获取数据的线程,开启线程、使用工具类，获取当前详情页面的详细内容
	 class LoadComtentThread extends Thread {
		public void run() {
			Map<String,String> param = new HashMap<String,String>();
			param.put("questionId", quesId);//获取当前问题的ID去数据库中获取其他的数据
			HttpUtil.doPost("/mobile/question/info",param,new ICallServer() {
				
				@Override
				public void callServerSuccess(String json) {		
					infoJson = json;
					// This local info shadows the field; the field changes only when the handler
					// takes message 0.
					QuestionInfo info = JsonTools.toSingleBean(json, QuestionInfo.class);
					Log.d("list", info.toString());
					Message msg = handler.obtainMessage();
					msg.what = 0;
					msg.obj = info;
					handler.sendMessage(msg);
				}
			});
		}}
	
	  class LoadReplyListThread extends Thread {
			public void run() {
				Map<String,String> param = new HashMap<String,String>();
				param.put("questionId", quesId);//获取当前问题的ID去数据库中获取其他的数据
				HttpUtil.doPost("/mobile/question/replyList",param,new ICallServer() {
					private List<ReplyList> temp;
					
					@Override
					public void callServerSuccess(String json) {		
						// A null response sends no message, so the list keeps its previous
						// adapter.
						if(json != null){
							temp = JsonTools.toListBeanNoKey(json, ReplyList.class);
							Log.d("list", info.toString());
							Message msg = handler.obtainMessage();
							msg.what = 18;
							msg.obj = temp;
							handler.sendMessage(msg);
						}
					}
				});
			}}
		//添加回复列表的线程
	  class AddReplyListThread extends Thread {
			public void run() {
				Map<String,String> param = new HashMap<String,String>();
				param.put("questionId", quesId);//获取当前问题的ID去数据库中获取其他的数据
				// onClick checks that the baby is non-null before starting this thread.
				param.put("babyId", Constants.mAccount.getBabyDto().getId());
				param.put("content", content);
				HttpUtil.doPost("/mobile/question/addReply",param,new ICallServer() {
					private List<ReplyList> temp;
					@Override
					public void callServerSuccess(String json) {		
						if(json != null){
							// The addReply response is parsed as a reply list and sent as message
							// 19. The handler ignores msg.obj for 19 and refetches the replies
							// instead.
							temp = JsonTools.toListBeanNoKey(json, ReplyList.class);
							Log.d("list", info.toString());
							Message msg = handler.obtainMessage();
							msg.what = 19;
							msg.obj = temp;
							handler.sendMessage(msg);
						}
					}
				});
			}}
	
}
