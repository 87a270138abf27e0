/*
 * Changes the signed-in user's password and then sends the user back to the login screen. Pressing
 * the title bar's save button checks the three fields, shows a progress dialog and starts
 * UpdatePwdThread. Its success message makes handler close the other activities through
 * ControlActivity and open the login screen.
 */
package com.sellaRel.www.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.EditText;

import com.sellaRel.www.R;
import com.sellaRel.www.http.HttpUtil;
import com.sellaRel.www.http.ICallServer;
import com.sellaRel.www.resourse.Constants;
import com.sellaRel.www.util.ControlActivity;
import com.sellaRel.www.util.UIUtil;

import java.util.HashMap;
import java.util.Map;

public class UpdatePwdActivity extends BaseActivity {
    private EditText etPwd, etNewPwd, etTwoNewPwd;
    private String oldPwd, newPwd;

    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            dismissProgressDialog();
            switch (msg.what) {
                case 0:
                    updatePwdEnd();
                    break;
                default:
                    break;
            }
        }
    };

    protected void setLayout() {
        setContentView(R.layout.activity_update_pwd);
    }

    protected void initObject() {
        titleName = getString(R.string.title_updatepwd);
        rightName = getString(R.string.r_save);
    }

    protected void createView() {
        etPwd = (EditText) this.findViewById(R.id.etPwd);
        etNewPwd = (EditText) this.findViewById(R.id.etNewPwd);
        etTwoNewPwd = (EditText) this.findViewById(R.id.etTwoNewPwd);
    }

    protected void clickRightBt() {
        oldPwd = etPwd.getText().toString().trim();
        newPwd = etNewPwd.getText().toString().trim();
        // Checked in order: old password present, new password present, then new password equal to
        // its trimmed repeat; only the first failing check shows a toast.
        if (oldPwd.equals("")) {
            UIUtil.showToast("请输入旧密码");
        } else if (newPwd.equals("")) {
            UIUtil.showToast("请输入新密码");
        } else if (!newPwd.equals(etTwoNewPwd.getText().toString().trim())) {
            UIUtil.showToast("两次密码输入不一致");
        } else {
            showProgressDialog(R.string.pl_wait);
            new UpdatePwdThread().start();
        }
    }

    protected void viewAddListener() {

    }

    protected void otherMethod() {

    }

    /**
     * Runs on the main thread through handler, only after the server accepted the change.
     */
    private void updatePwdEnd() {
        ControlActivity.closeAllActivity();
        Intent intent = new Intent(UpdatePwdActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    class UpdatePwdThread extends Thread {
        @Override
        public void run() {
            Map<String, String> params = new HashMap<String, String>();
            // Constants.mAccount must already hold the signed-in account, as SplashActivity sets
            // it after an automatic login.
            params.put("userId", Constants.mAccount.getId());
            params.put("oldPassword", oldPwd);
            params.put("newPassword", newPwd);
            // Old and new passwords are sent trimmed, because clickRightBt trims them before
            // storing them in fields.
            HttpUtil.doPost("/mobile/user/modifyPwd", params, new ICallServer() {
                @Override
                public void callServerSuccess(String result) {
                    Message me = handler.obtainMessage();
                    me.what = 0;
                    // Only the success callback posts a message, so the progress dialog is
                    // dismissed and navigation happens only in that case.
                    handler.sendMessage(me);
                }
            });
        }
    }
}
