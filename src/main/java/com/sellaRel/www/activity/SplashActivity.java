/*
 * Decides where the app goes after launch: the guide screen, the login screen, or, after an
 * automatic login with stored credentials, the main reading screen or the messages screen.
 * otherMethod always starts an install ping. When auto-login is enabled and a username and
 * password are saved, it also starts a login request. Both threads report back only by posting
 * delayed messages to handler. Message 0 comes from the install ping and covers the first-run and
 * no-auto-login cases, while LOGINSUCCESS carries the parsed Account or null. onStart also
 * registers for push notifications with a custom notification layout.
 */
package com.sellaRel.www.activity;

import android.app.Notification;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;

import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.sellaRel.www.R;
import com.sellaRel.www.cache.SharePCach;
import com.sellaRel.www.domain.Account;
import com.sellaRel.www.domain.BabyDto;
import com.sellaRel.www.http.HttpUtil;
import com.sellaRel.www.http.ICallServer;
import com.sellaRel.www.push.PushUtils;
import com.sellaRel.www.resourse.Constants;
import com.sellaRel.www.util.JsonTools;

import java.util.HashMap;
import java.util.Map;

public class SplashActivity extends BaseActivity {
    public static final int LOGINSUCCESS = 101;
    private Resources resource;
    private String pkgName;

    /**
     * Both workers post with a one-second delay, so the splash layout stays on screen for that
     * second plus the request time before any navigation.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            dismissProgressDialog();
            switch (msg.what) {
                case 0:
                    // Checked in order: without the "first" flag the user goes to the guide;
                    // otherwise, without auto-login, to the login screen; with auto-login on,
                    // nothing happens here and LOGINSUCCESS does the navigation.
                    if (!SharePCach.loadBooleanCach("first")) {
                        Intent intent = new Intent(SplashActivity.this, GuideActivity.class);
                        startActivity(intent);
                        finish();
                    } else if (!SharePCach.loadBooleanCach("needautologin")) {
                        Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    break;
                case LOGINSUCCESS:
                    Account account = (Account) msg.obj;
                    if (account != null) {
                        // Stores the signed-in account where other screens read it, for example
                        // UpdatePwdActivity and UserFeedBackActivity through Constants.mAccount.
                        Constants.mAccount = account;
                        Constants.accountOnline = true;
                        String from = getIntent().getStringExtra("from");
                        // When launched with "from" equal to "titlebar" the messages screen opens
                        // and the splash is not finished, so it stays beneath it in the back
                        // stack.
                        if (from != null && "titlebar".equals(from)) {
                            Intent intent = new Intent(SplashActivity.this, MyMessageActivity.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(SplashActivity.this, ReadMainActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_splash);
    }

    @Override
    protected void initObject() {
        resource = this.getResources();
        pkgName = this.getPackageName();
    }

    @Override
    protected void createView() {

    }

    @Override
    protected void viewAddListener() {
    }

    @Override
    protected void otherMethod() {
        new InstallThread().start();
        if (SharePCach.loadBooleanCach("needautologin")) {
            String username = SharePCach.loadStringCach("username");
            String userpwd = SharePCach.loadStringCach("userpwd");
            // Both stored values must be non-empty; otherwise the login screen opens at once
            // instead of trying an automatic login.
            if (!username.equals("") && !userpwd.equals("")) {
                new LoginThread().start();
            } else {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }

    class InstallThread extends Thread {
        @Override
        public void run() {
            Map<String, String> params = new HashMap<String, String>();
            // Each callback posts the same message 0 after one second, so the first-run and
            // no-auto-login navigation does not depend on whether the ping succeeded.
            HttpUtil.doPost("/mobile/user/installStart", params, new ICallServer() {
                public void callServerSuccess(String result) {
                    handler.sendEmptyMessageDelayed(0, 1000);
                }

                @Override
                public void callServerFail(String error) {
                    handler.sendEmptyMessageDelayed(0, 1000);
                }

                @Override
                protected void callServerNologin() {
                    handler.sendEmptyMessageDelayed(0, 1000);
                }

                @Override
                protected void callServerNetFail() {
                    handler.sendEmptyMessageDelayed(0, 1000);
                }

                @Override
                protected void callServerException(Exception e) {
                    handler.sendEmptyMessageDelayed(0, 1000);
                }
            });
        }
    }

    class LoginThread extends Thread {
        @Override
        public void run() {
            Map<String, String> params = new HashMap<String, String>();
            params.put("email", SharePCach.loadStringCach("username"));
            params.put("password", SharePCach.loadStringCach("userpwd"));
            HttpUtil.doPost("/mobile/user/login2", params, new ICallServer() {
                public void callServerSuccess(String result) {
                    Account bean = JsonTools.toSingleBean(result, Account.class);
                    if (bean != null) {
                        // The baby data arrives as a nested JSON string inside the account, so it
                        // is parsed on its own and attached as a BabyDto.
                        BabyDto t = JsonTools.toSingleBean(bean.getBabyDTO(), BabyDto.class);
                        bean.setBabyDto(t);
                    }
                    Message me = handler.obtainMessage();
                    me.what = LOGINSUCCESS;
                    me.obj = bean;
                    handler.sendMessageDelayed(me, 1000);
                }

                @Override
                public void callServerFail(String error) {
                    super.callServerFail(error);
                    // No object is attached, so the handler sees a null account and sends the user
                    // to the login screen.
                    handler.sendEmptyMessageDelayed(LOGINSUCCESS, 1000);
                }
            });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        startNotification();
    }

    /**
     * Uses resource and pkgName, which initObject sets, so initObject must have run before onStart
     * calls this.
     */
    private void startNotification() {
        PushManager.startWork(this.getApplicationContext(), PushConstants.LOGIN_TYPE_API_KEY, PushUtils.getMetaValue(this, "api_key"));
        // Layout and view ids are looked up by name at run time, and getIdentifier returns 0 for a
        // name that is not found.
        CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(this.getApplicationContext(),
                resource.getIdentifier("notification_custom_builder", "layout", pkgName),
                resource.getIdentifier("notification_icon", "id", pkgName),
                resource.getIdentifier("notification_title", "id", pkgName),
                resource.getIdentifier("notification_text", "id", pkgName));

        // 点击后自动清除通知
        cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);
        // 通知的铃声和震动设定
        cBuilder.setNotificationDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND);
        // 指定状态栏显示的通知图标
        cBuilder.setStatusbarIcon(this.getApplicationInfo().icon);
        // The drawable is also resolved by name, so renaming the resource breaks it without a
        // compile error.
        cBuilder.setLayoutDrawable(resource.getIdentifier("simple_notification_icon", "drawable", pkgName));

        // 推送高级设置，通知栏样式设置为下面的ID
        PushManager.setNotificationBuilder(this, 1, cBuilder);
    }

}
