/*
 * Signs the user in through Weibo single sign-on and returns the resulting profile to the caller
 * as an activity result. createView calls authMethod, which starts authorization. The SDK's answer
 * comes back through onActivityResult, which passes it to the SsoHandler so that
 * AuthDialogListener is called. On completion a getTokenThread turns the returned Bundle into a
 * token, fetches the user profile over HTTP and posts the outcome to handler. On the main thread,
 * handler either returns the profile under the "data" extra or shows a failure toast.
 */
package com.sellaRel.www.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sellaRel.www.domain.SinaUserInfo;
import com.sellaRel.www.util.JsonTools;
import com.sellaRel.www.util.UIUtil;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class SinaLoginActivity extends BaseActivity {
    private AuthInfo mAuthInfo;
    private SsoHandler mSsoHandler;

    private static final int SINASUCCESS = 0;
    private static final int SINAFAIL = 1;

    /**
     * Runs on the thread that created the activity, so the worker thread only posts messages here
     * and all result-setting and finishing happen on the UI side.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            dismissProgressDialog();
            switch (msg.what) {
                case SINASUCCESS:
                    SinaUserInfo user = (SinaUserInfo) msg.obj;
                    // The worker posts SINASUCCESS only with a non-null profile, so this is a
                    // guard; with a null object nothing is set and the activity stays open.
                    if (user != null) {
                        Intent intent = new Intent();
                        intent.putExtra("data", user);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    break;
                case SINAFAIL:
                    UIUtil.showToast("登录失败，请稍后再试");
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    private void authMethod() {
        // The SsoHandler is kept in a field because onActivityResult needs the same instance to
        // deliver the authorization result.
        mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://www.redirect.example",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog");
        mSsoHandler = new SsoHandler(this, mAuthInfo);
        mSsoHandler.authorize(new AuthDialogListener());
    }

    class AuthDialogListener implements WeiboAuthListener {
        @Override
        public void onComplete(Bundle values) {
            // Network access must not run on the main thread, so the token parse and profile fetch
            // happen on a worker.
            new getTokenThread(values).start();
        }

        // 用户取消了授权
        @Override
        public void onCancel() {
            // Cancel and SDK errors both finish without calling setResult, so the caller gets no
            // profile.
            finish();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            finish();
        }
    }

    class getTokenThread extends Thread {
        private Bundle values;

        public getTokenThread(Bundle values) {
            this.values = values;
        }

        public void run() {
            Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
            // A null token means the Bundle held no usable token; the user sees only the failure
            // toast.
            if (accessToken == null) {
                handler.sendEmptyMessage(SINAFAIL);
            } else {
                String result = "";
                HttpClient client = new DefaultHttpClient();
                // The host can be overridden with the weibo.api.url system property; uid is read
                // from the same Bundle as the token.
                String path = System.getProperty("weibo.api.url", "https://api.weibo.com") + "/2/users/show.json?access_token=" + accessToken.getToken() + "&uid=" + values.getString("uid");
                HttpGet request = new HttpGet(path);
                try {
                    HttpResponse response = client.execute(request);
                    HttpEntity entity = response.getEntity();
                    // With no entity, result stays empty and the JSON parse below decides between
                    // success and failure.
                    if (entity != null) {
                        result = EntityUtils.toString(entity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(SINAFAIL);
                    // Returning here stops a second message from being posted for the same
                    // attempt.
                    return;
                }
                SinaUserInfo sinaUser = JsonTools.toSingleBean(result, SinaUserInfo.class);
                if (sinaUser != null) {
                    // The parsed profile is filled in with the login data so the caller receives
                    // the uid, token and expiry together.
                    sinaUser.setUid(values.getString("uid"));
                    sinaUser.setExpires_in(String.valueOf(accessToken.getExpiresTime()));
                    sinaUser.setAccess_token(accessToken.getToken());
                    Message me = handler.obtainMessage();
                    me.what = SINASUCCESS;
                    me.obj = sinaUser;
                    handler.sendMessage(me);
                } else {
                    handler.sendEmptyMessage(SINAFAIL);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mSsoHandler != null) {
            // Without this forwarding the SSO result never reaches AuthDialogListener.
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    protected void setLayout() {
    }

    @Override
    protected void initObject() {

    }

    @Override
    protected void createView() {
        authMethod();
    }

    @Override
    protected void viewAddListener() {

    }

    @Override
    protected void otherMethod() {

    }
}
