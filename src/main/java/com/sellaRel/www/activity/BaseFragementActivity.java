/*
 * Base screen for fragment activities. On creation it hides the title bar and finishes whatever
 * activity ControlActivity returns for this class. It then adds itself to Constants.listActivity
 * and runs the subclass hooks setLayout, initObject, createView, viewAddListener and otherMethod
 * in that order. Resume and pause are reported to MobclickAgent, and onDestroy marks the instance
 * destroyed and removes it from the list. One static progress dialog is shared by all instances:
 * showProgressDialog builds it, and both handlers dismiss it.
 */
package com.sellaRel.www.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellaRel.www.R;
import com.sellaRel.www.resourse.Constants;
import com.sellaRel.www.util.ControlActivity;
import com.sellaRel.www.util.UIUtil;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseFragementActivity extends FragmentActivity implements View.OnClickListener {
	String TAG =  getClass().getSimpleName();
	/**
	 * Static, so it holds at most one progress dialog across every screen, and any instance or
	 * handler can dismiss the dialog another one opened.
	 */
	public static Dialog dialog;
	public ImageView img;
	public TextView txt;
	/**
	 * Set only in onDestroy and reported by isDestroyed.
	 */
	private boolean destroyed = false;
	private boolean singleInstance = true;
	protected boolean isHaveMenu = true;
	protected boolean needResume = true;
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
		}
		if (newConfig.hardKeyboardHidden != Configuration.HARDKEYBOARDHIDDEN_NO) {
		}
	}

	protected boolean isUpdate;
	protected boolean isDownMore;
	protected ImageView tv_back;
	protected static final int LOGICERROR = 59;
	protected static final int CALLSERVEREXCEPTION = 60;
	protected static final int NETEXCEPTION = 61;
	protected static final int NOLOGIN = 58;
	/**
	 * Every message first dismisses the shared dialog and clears both loading flags. Only
	 * LOGICERROR also shows a toast, and only when msg.obj is a non-empty String.
	 */
	Handler baseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			BaseFragementActivity.dismissProgressDialog();
			isUpdate = false;
			isDownMore = false;
			switch (msg.what) {
			case LOGICERROR:
				String mesg = (String) msg.obj;
				if (mesg != null && !mesg.equals("")) {
					UIUtil.showToast(mesg);
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before any content is set, so this comes before
		// super.onCreate and the layout hooks.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//单启动模式
		if(singleInstance){
			Activity tmp=ControlActivity.getActivity(this.getClass());
			if(null!=tmp){
				tmp.finish();
			}
		}
		// Registered before the hooks run and removed again in onDestroy.
		Constants.listActivity.add(this);
		super.onCreate(savedInstanceState);
		setLayout();
		initObject();
		createView();
		viewAddListener();
		otherMethod();
	}

	protected abstract void otherMethod();

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	protected abstract void setLayout();

	protected abstract void initObject();

	protected abstract void createView();

	protected abstract void viewAddListener();

	@Override
	protected void onDestroy() {
		destroyed = true;
		Constants.listActivity.remove(this);
		super.onDestroy();
	}
	
    /**
     * Uses the parent activity when this screen is hosted inside one, and otherwise uses this
     * activity.
     */
    protected Context getDialogContext() {
        Context context = null;
        if (getParent() != null) {
            context = getParent();
        } else {
            context = this;
        }
        return context;
    }

	@SuppressLint("Override")
	@Override
	public boolean isDestroyed() {
		return destroyed;
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * 销毁dialog
	 */
	public static void dismissProgressDialog() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	/**
	 * Does nothing while a dialog is already showing, so resourceId is ignored in that case. The
	 * new dialog belongs to this activity but is stored in the static field.
	 */
	public void showProgressDialog(int resourceId) {
		if (dialog == null || !dialog.isShowing()) {
			dialog = new Dialog(BaseFragementActivity.this, R.style.processDialog);
			View loading = LayoutInflater.from(this).inflate(R.layout.sina_login_dialog, null);
			RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			dialog.addContentView(loading, ll);
			img = (ImageView) loading.findViewById(R.id.sina_login_img);

			txt = (TextView) loading.findViewById(R.id.sina_login_dialog_title);
			txt.setText(resourceId);
			txt.setTextSize(15);

			// Spins 0 to 359 degrees about the image centre (0.5 of its width and height). With
			// the settings below, one turn takes 800 ms at constant speed and repeats without end.
			RotateAnimation ra = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			ra.setDuration(800); // 设置完成一次动画的时间
			ra.setRepeatCount(Animation.INFINITE); // 设置无限重复的执行动画
			LinearInterpolator lir = new LinearInterpolator(); // 设置对动画指定变化率

			ra.setInterpolator(lir); // 设置动画变化率
			ra.setFillAfter(true);
			img.setAnimation(ra); // 动画应用到目标上

			// The back key cannot cancel it, so only dismissProgressDialog closes it.
			dialog.setCancelable(false);
			dialog.getWindow().setWindowAnimations(R.style.my_dialog);
			dialog.show();
		}
	}

	/**
	 * If no view has focus, getCurrentFocus returns null and the resulting exception is swallowed,
	 * so the call does nothing.
	 */
	protected void hiddenKey() {
		try {
			InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			// 输入法没有隐藏的情况
		}
	}
	
	
	/**
	 * Static handler. Codes 0, 1 and 2 all just dismiss the shared dialog, and other codes are
	 * ignored.
	 */
	public static Handler bHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				BaseFragementActivity.dismissProgressDialog();
				break;
			case 1:
				BaseFragementActivity.dismissProgressDialog();
				break;
			case 2:
				BaseFragementActivity.dismissProgressDialog();
				break;
			default:
				break;
			}
		};
	};

}
