/*
 * Loads the current account's ReadMi records from the server and shows them as one flat list in a
 * ListView. otherMethod calls loadComment, which checks the network, shows a progress dialog and
 * starts LoadComtentThread. That thread posts "/mobile/readRice/list" with the account id, then
 * flattens the nested year, month, day and entry JSON into one list. It sends that list to the
 * handler as message 0. The handler dismisses the dialog and refills readMis. The right title
 * button opens ReadMiRoleActivity.
 */
package com.sellaRel.www.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.sellaRel.www.R;
import com.sellaRel.www.adapter.MyReadMiAdapter;
import com.sellaRel.www.domain.ReadMi;
import com.sellaRel.www.http.HttpUtil;
import com.sellaRel.www.http.ICallServer;
import com.sellaRel.www.resourse.Constants;
import com.sellaRel.www.util.JsonTools;
import com.sellaRel.www.util.JudgeNetwork;
import com.sellaRel.www.util.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的阅读米
 * @ClassName: MyReadMiActivity
 */
public class MyReadMiActivity extends BaseActivity {

    /**
     * Backing list shared with the adapter: the handler clears and refills this same instance, so
     * notifyDataSetChanged is enough to refresh the rows.
     */
    private List<ReadMi> readMis;

    private MyReadMiAdapter adapter;

    private ListView lvList;


	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_myreadmi);
	}

	@Override
	protected void initObject() {
        titleName = getString(R.string.title_my_readmi);
        // Label for the right title button; tapping it runs clickRightBt.
        rightName = ". . .";
        // Must be non-null before the handler runs, because the handler clears and adds to it
        // without a null check.
        readMis = new ArrayList<>();
	}

	@Override
	protected void createView() {
        lvList = (ListView) findViewById(R.id.lvList);
	}

	@Override
	protected void viewAddListener() {
        
	}


	@Override
	protected void clickRightBt() {
		Intent intent = new Intent(this,ReadMiRoleActivity.class);
		startActivity(intent);
	}

    @Override
    protected void otherMethod() {
        loadComment();
    }

    private void loadComment(){
        // Without a network only a toast is shown: no dialog is opened and no request is made.
        if (!JudgeNetwork.isNetWorkAvailable()) {
            UIUtil.showToast(R.string.no_network);
        } else {
            showProgressDialog(R.string.pl_wait);
            new LoadComtentThread().start();
        }
    }

    /**
     * Created by the field initializer, so it is bound to the Looper of the thread that constructs
     * the activity. The worker thread's results therefore reach the views on that thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Dismissed before the switch, so the dialog closes for any message code, not only 0.
            dismissProgressDialog();
            switch (msg.what) {
                case 0:
                    List<ReadMi> temp = (List<ReadMi>) msg.obj;
                    // A null list leaves the rows already on screen untouched.
                    if (temp != null) {
                        readMis.clear();
                        readMis.addAll(temp);
                        // The adapter is built on the first successful load only; later loads
                        // reuse it and just notify it.
                        if (adapter == null) {
                            adapter = new MyReadMiAdapter(MyReadMiActivity.this, readMis);
                            lvList.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Runs the blocking request off the UI thread and never touches views; results go back only
     * through handler.
     */
    class LoadComtentThread extends Thread {
        public void run() {
            Map<String, String> param = new HashMap<String, String>();
            param.put("userId", Constants.mAccount.getId());
            HttpUtil.doPost("/mobile/readRice/list", param, new ICallServer() {
                @Override
                public void callServerSuccess(String json) {
                    // Top-level items are year groups; a null parse becomes an empty list, so the
                    // loops are skipped and an empty list is still posted.
                    List<ReadMi> temp = JsonTools.toListBeanNoKey(json, ReadMi.class);
                    if (temp == null) {
                        temp = new ArrayList<>();
                    }

                    // Collects only leaf entries; the year, month and day wrappers are dropped and
                    // only their nested lists are read.
                    List<ReadMi> readTemp = new ArrayList<>();
                    for (ReadMi readMiYear : temp) {
                        List<ReadMi> readMisMonth = JsonTools.toListBeanNoKey(
                                readMiYear.getReadRiceList(), ReadMi.class);
                        if (readMisMonth != null) {
                            for (ReadMi readMiMonth : readMisMonth) {
                                // 年月
                                boolean isDayData = true;
                                List<ReadMi> readMisDay = JsonTools.toListBeanNoKey(
                                        readMiMonth.getReadRiceList(), ReadMi.class);
                                if (readMisDay != null) {
                                    for (ReadMi readMiDay : readMisDay) {
                                        //年月日
                                        List<ReadMi> readMisMinute = JsonTools.toListBeanNoKey(
                                                readMiDay.getReadRiceList(),
                                                ReadMi.class);
                                        // A day with no decodable entry list contributes nothing.
                                        if (readMisMinute == null) {
                                            readMisMinute = new ArrayList<>();
                                        }
                                        for (int i = 0; i < readMisMinute.size(); i++) {
                                            ReadMi readMiEntry = readMisMinute.get(i);
                                            // Only index 0 of each day is passed to setShowTime;
                                            // the other entries keep whatever showTime value the
                                            // parse gave them.
                                            if(i == 0){
                                                readMiEntry.setShowTime(isDayData);
                                                isDayData = false;
                                            }
                                            readTemp.add(readMiEntry);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // obtainMessage takes a pooled Message already targeted at handler.
                    Message message = handler.obtainMessage();
                    message.what = 0;
                    message.obj = readTemp;
                    handler.sendMessage(message);
                }
            });
        }
    }
}
