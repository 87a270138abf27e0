/*
 * Abstract base for the app's screens. onCreate runs the subclass steps in a fixed order:
 * setLayout, initObject, the private initTitle, createView, viewAddListener and otherMethod.
 * Because of this order, subclasses set titleName and rightName in initObject before the title bar
 * reads them. Each activity is added to Constants.listActivity on create and removed on destroy. A
 * static progress dialog is shared across screens, clicks on the back area and the right title
 * button are routed to finish and clickRightBt, and Umeng analytics and Picasso image loading are
 * wired in.
 */
package com.sellaRel.www.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellaRel.www.R;
import com.sellaRel.www.resourse.Constants;
import com.sellaRel.www.util.ControlActivity;
import com.sellaRel.www.util.PicassoFunctions;
import com.sellaRel.www.util.UIUtil;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends Activity implements View.OnClickListener {

	String TAG = getClass().getSimpleName();

	protected Picasso picasso;

	/**
	 * Shared values for Message.what that subclass handlers switch on; DOWNSUCCESS is the common
	 * success code.
	 */
	protected static final int DOWNSUCCESS = 0;
	protected static final int NOLOGIN = 58;
	protected static final int LOGICERROR = 59;
	protected static final int CALLSERVEREXCEPTION = 60;
	protected static final int NETEXCEPTION = 61;

	protected boolean destroyed = false; // 当前activity是否已经销毁
	/**
	 * Always true here, so onCreate always finishes an existing instance of the same class.
	 */
	private boolean singleInstance = true;

	// 标题栏控件
	protected LinearLayout ll_back;
	protected TextView tvTitle;
	protected TextView tvRight;
	protected String titleName;
	protected String rightName; // 右边按钮

	/**
	 * Static, so one progress dialog is shared by all screens; dismissProgressDialog closes it no
	 * matter which activity opened it.
	 */
	public static Dialog dialog;
	public ImageView img;
	public TextView txt;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		int mOrientation = getResources().getConfiguration().orientation;
		if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {

		} else if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {

		}
		if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires requestWindowFeature before any content view is set, and setLayout sets
		// it further down.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (singleInstance) {
			// If ControlActivity returns an activity for this class, it is finished, so only the
			// new instance of the screen stays open.
			Activity ac = ControlActivity.getActivity(getClass());
			if (ac != null) {
				ac.finish();
			}
		}
		Constants.listActivity.add(this); // 把当前Activity加入堆栈

		super.onCreate(savedInstanceState);
		// Any Exception or Error in the setup steps shows a toast and finishes the screen instead
		// of leaving it half built.
		try {
			setLayout();
			initObject();
			initTitle();
			createView();
			viewAddListener();
			otherMethod();
		} catch (Exception e) {
			UIUtil.showToast("初始化失败");
			e.printStackTrace();
			finish();
		} catch (Error e) {
			e.printStackTrace();
			UIUtil.showToast("初始化失败");
			finish();
		}
	}

	protected abstract void setLayout();

	protected abstract void initObject();

	protected abstract void createView();

	protected abstract void viewAddListener();

	protected abstract void otherMethod();

	/**
	 * Each title view may be missing from a layout, so each is null-checked. The texts come from
	 * the fields that initObject filled in.
	 */
	private void initTitle() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvRight = (TextView) findViewById(R.id.tvRight);

		if (tvTitle != null) {
			tvTitle.setText(titleName);
		}
		if (tvRight != null) {
			tvRight.setText(rightName);
			tvRight.setOnClickListener(this);
		}
		if (ll_back != null) {
			ll_back.setOnClickListener(this);
		}
	}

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
		hiddenKey();
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		destroyed = true;
		// Removes this activity from the same shared list it joined in onCreate.
		Constants.listActivity.remove(this); // 销毁时将当前Activity移出堆栈
		super.onDestroy();
	}

	/**
	 * Uses the parent activity when this one is embedded in another, so dialogs attach to the
	 * visible window.
	 */
	protected Context getDialogContext() {
		Context context;
		if (getParent() != null)
			context = getParent();
		else
			context = this;
		return context;
	}

	/**
	 * Subclasses call super.onClick first so the back and right-button handling still runs.
	 */
	@Override
	public void onClick(View v) {
		if (v == ll_back) {
			finish();
		} else if (v == tvRight) {
			clickRightBt();
		}
	}

	protected void clickRightBt() {
	}

	/**
	 * 关闭进度条
	 */
	public static void dismissProgressDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public void showProgressDialog(int resID) {
		// A new dialog is built only when none is showing; if one is already up, this resID is
		// ignored and the old text stays.
		if (dialog == null || !dialog.isShowing()) {
			dialog = new Dialog(this, R.style.processDialog);
			LayoutInflater inflater = LayoutInflater.from(this);
			View v = inflater.inflate(R.layout.sina_login_dialog, null);// 得到加载view
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			dialog.addContentView(v, layoutParams);
			img = (ImageView) v.findViewById(R.id.sina_login_img);
			txt = (TextView) v.findViewById(R.id.sina_login_dialog_title);
			txt.setText(resID);
			txt.setTextSize(15f);

			// Spins the image around its own center once every 800 ms, endlessly and at a constant
			// speed.
			RotateAnimation rotateAnimation = new RotateAnimation(0.0f, 359.0f,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			rotateAnimation.setDuration(800);
			rotateAnimation.setRepeatCount(Animation.INFINITE);
			rotateAnimation.setInterpolator(new LinearInterpolator());
			rotateAnimation.setFillAfter(true);
			img.setAnimation(rotateAnimation);
			dialog.getWindow().setWindowAnimations(R.style.my_dialog);
			dialog.show();
		}
	}

	/**
	 * getCurrentFocus can be null when nothing has focus; the resulting exception is swallowed so
	 * onPause goes on.
	 */
	protected void hiddenKey() {
		try {
			((InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
		}
	}

	public void openInputMethod(final EditText editText) {
		try {
			((InputMethodManager) editText.getContext().getSystemService(
					Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, 0);
		} catch (Exception e) {
		}
	}

	/**
	 * A null or empty url loads nothing, so the ImageView keeps whatever it showed before.
	 */
	protected final void setCachedImage(ImageView iv, String url) {
		if (url != null && !"".equals(url))
			setCachedImage(iv, url, 0);
	}

	private final void setCachedImage(ImageView iv, String url, int failedId) {
		// The Picasso instance is made on first use and reused for later loads in this activity.
		if (picasso == null)
			picasso = PicassoFunctions.getPicasso(this);
		picasso.load(url).placeholder(R.drawable.default_img)
				.error(R.drawable.default_img).into(iv);
	}

	/**
	 * Any message dismisses the shared dialog; LOGICERROR also shows the message text when it is
	 * non-empty.
	 */
	Handler baseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			switch (msg.what) {
			case LOGICERROR:
				String mesg = (String) msg.obj;
				if (mesg != null && !mesg.equals("")) {
					UIUtil.showToast(mesg);
				}
				break;
			}
		};
	};
}
