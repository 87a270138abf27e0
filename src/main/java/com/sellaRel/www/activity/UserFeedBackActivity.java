/*
 * Sends free-text feedback from the signed-in user to the server and closes with a thank-you toast
 * once the server accepts it. The submit button copies the text and starts UserFeedBackThread.
 * That thread posts the user id and content, and its success message reaches handler on the main
 * thread.
 */
package com.sellaRel.www.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sellaRel.www.R;
import com.sellaRel.www.http.HttpUtil;
import com.sellaRel.www.http.ICallServer;
import com.sellaRel.www.resourse.Constants;
import com.sellaRel.www.util.UIUtil;

import java.util.HashMap;
import java.util.Map;

public class UserFeedBackActivity extends BaseActivity {
    private EditText fbContent;
    private Button fbSubmit;

    private String content;
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            dismissProgressDialog();
            switch (msg.what) {
                case 0:
                    UIUtil.showToast("感谢您的反馈，我们尽快处理!");
                    finish();
                    break;
                default:
                    break;
            }
        }

    };

    protected void setLayout() {
        setContentView(R.layout.activity_userfeedback);
    }

    protected void initObject() {
        titleName = this.getString(R.string.userfeedback);
    }

    protected void createView() {
        fbContent = (EditText) this.findViewById(R.id.tvFBContent);
        fbSubmit = (Button) this.findViewById(R.id.btFBSubmit);
    }

    @Override
    protected void viewAddListener() {
        fbSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Read on the UI thread before the worker starts so the worker never reads the
                // view; there is no emptiness check, so blank text is sent as is.
                content = fbContent.getText().toString();
                new UserFeedBackThread().start();
            }
        });
    }

    @Override
    protected void otherMethod() {

    }

    class UserFeedBackThread extends Thread {
        @Override
        public void run() {
            Map<String, String> params = new HashMap<String, String>();
            // Uses the account stored in Constants.mAccount when the user signed in.
            params.put("userId", Constants.mAccount.getId());
            params.put("content", content);
            HttpUtil.doPost("/mobile/feedback/save", params,
                    new ICallServer() {
                        @Override
                        public void callServerSuccess(String result) {
                            // Only the success callback posts message 0; other outcomes post
                            // nothing, so the screen then stays open with no toast.
                            Message me = handler.obtainMessage();
                            me.what = 0;
                            handler.sendMessage(me);
                        }
                    });
        }
    }
}
