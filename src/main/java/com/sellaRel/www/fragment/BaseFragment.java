/*
 * Abstract base for the app's fragments. It drives subclasses through fixed hooks: initObject runs
 * in onCreate, and onCreateView inflates getLayout and then calls createView, viewAddListener and
 * otherMethod in that order. The host activity must implement BackHandledInterface, and every
 * onStart reports the fragment to it. It also tracks whether the fragment is paused and offers
 * helpers for Picasso-loaded images and a popup placed relative to an anchor view. One static
 * progress dialog is shared by all fragments.
 */
package com.sellaRel.www.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellaRel.www.R;
import com.sellaRel.www.util.PicassoFunctions;
import com.squareup.picasso.Picasso;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {

	/**
	 * False after onResume, true after onPause; it starts false before the first resume.
	 */
	protected boolean isPause;
	public ImageView img;
	public TextView txt;
	protected final static int DOWNSUCCESS = 0;
	/**
	 * The fragment's fully qualified class name, set in onAttach before anything else runs.
	 */
	protected String cachName;
	private int gapx, gapy;
	private PopupWindow gapPopupWindow;
	protected BackHandledInterface mBackHandledInterface;
	private Picasso picasso;

	/**
	 * Static, so at most one progress dialog is tracked across every fragment instance, and
	 * dismissProgressDialog can close it without a fragment reference.
	 */
	public static Dialog dialog;

	protected abstract void initObject();

	protected abstract void createView(View view);

	protected abstract int getLayout();

	protected abstract void viewAddListener();

	protected abstract void otherMethod();

	@Override
	public void onAttach(Activity activity) {
		cachName = getClass().getName();
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate and before the host check, so subclasses can set up fields
		// before any view is built.
		this.initObject();
		super.onCreate(savedInstanceState);
		// Fails fast with ClassCastException when the host activity does not implement the
		// interface.
		if (!(getActivity() instanceof BackHandledInterface)) {
			throw new ClassCastException(
					"Hosting Activity must implement BackHandledInterface");
		} else {
			this.mBackHandledInterface = (BackHandledInterface) getActivity();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, so the host's record follows the fragment that started most
		// recently.
		this.mBackHandledInterface.setSelectedFragment(this);
	}

	/***
	 * @return 已处理返回键时返回true
	 */
	public abstract boolean onBackPressed();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = null;
		int layId = getLayout();
		// A layout id of 0 yields a null view, and none of the three hooks run. The layout is
		// inflated with no parent, so root layout params from the XML are not applied against the
		// container.
		if (layId != 0) {
			view = inflater.inflate(layId, null);
			this.createView(view);
			this.viewAddListener();
			this.otherMethod();
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		isPause = false;
	}

	@Override
	public void onPause() {
		super.onPause();
		isPause = true;
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * 点击事件
	 * */
	@Override
	public void onClick(View v) {

	}

	protected final void setCachedImage(ImageView iv, String filekey) {
		setCachedImage(iv, filekey, 0);
	}

	/**
	 * The Picasso instance is fetched lazily on first use and reused after that. Both the loading
	 * and the failed state show R.drawable.ic_launcher.
	 */
	protected final void setCachedImage(ImageView iv, String filekey, int defaultResid) {
		if (picasso == null) {
			picasso = PicassoFunctions.getPicasso(getActivity());
		}
		picasso.load(filekey)
				.placeholder(R.drawable.ic_launcher)
				.error(R.drawable.ic_launcher)
				.into(iv);
	}

	/**
	 * Builds a wrap-content popup from resouseID that takes focus and closes on outside touches,
	 * and returns its content view so the caller can bind the inner views. Only the latest popup
	 * is kept in gapPopupWindow.
	 */
	protected View showFPopWindow(View anchorView, int resouseID, int yOffset) {
		int[] location = new int[2];
		anchorView.getLocationInWindow(location);
		View contentView = LayoutInflater.from(getActivity()).inflate(
				resouseID, null);
		// 初始化PopupWindow的实例
		gapPopupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置PopupWindow的关闭的响应的逻辑
		gapPopupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.white));

		gapPopupWindow.setFocusable(true);
		gapPopupWindow.setOutsideTouchable(true);
		gapPopupWindow.update();
		gapx = location[0];
		// The popup is placed in window coordinates, yOffset pixels below the anchor's top. An
		// anchor at (40, 200) with yOffset = 60 puts the popup at (40, 260).
		gapy = location[1] + yOffset;
		// This second background call replaces the white one set earlier, so transfer is the
		// background shown.
		gapPopupWindow
				.setBackgroundDrawable(getResources().getDrawable(R.drawable.transfer));
		gapPopupWindow.showAtLocation(anchorView, Gravity.LEFT | Gravity.TOP,
				gapx, gapy);
		return contentView;
	}

	/**
	 * Closes only the popup from the most recent showFPopWindow call, and only while it is
	 * showing.
	 */
	protected void dismissPopWindow() {
		if (gapPopupWindow != null && gapPopupWindow.isShowing()) {
			gapPopupWindow.dismiss();
		}
	}

	public static void dismissProgressDialog() {
		if (null != dialog && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * If a dialog is already showing, nothing happens, so a new resID does not change its text.
	 * Otherwise a new dialog is built, and img and txt are pointed at its views.
	 */
	public void showProgressDialog(int resID) {
		if (null == dialog || !dialog.isShowing()) {
			dialog = new Dialog(getActivity(), R.style.processDialog);
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.sina_login_dialog, null);
			RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			dialog.addContentView(view, p);
			img = (ImageView) view.findViewById(R.id.sina_login_img);
			txt = (TextView) view.findViewById(R.id.sina_login_dialog_title);
			txt.setText(resID);
			txt.setTextSize(15);
			// Spins the image around its centre, one full turn every 800 ms, repeating forever.
			RotateAnimation ra = new RotateAnimation(0f, 359f,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			ra.setDuration(800);
			ra.setRepeatCount(Animation.INFINITE);
			ra.setInterpolator(new LinearInterpolator());
			ra.setFillAfter(true);
			img.setAnimation(ra);
			// Gives the dialog window the my_dialog enter and exit animations.
			dialog.getWindow().setWindowAnimations(R.style.my_dialog);
			dialog.show();
		}
	}

	public interface FListener {
		public void showEvent();
	}
}
