/*
 * Stacks a refresh header of zero height above a ListView in a vertical LinearLayout, and puts an
 * optional head row and a load-more footer inside the list. A downward drag that starts with the
 * list at its top is intercepted, and the header grows by half the drag. Releasing the drag past
 * mHeaderHeight sets mRefreshing and calls onRefresh. A load-more starts from a footer tap, or
 * when scrolling stops with the last row visible, unless a refresh is running or the footer is
 * switched off. The caller ends each cycle: RefreshComplete closes the header and notifyDidMore
 * resets the footer.
 */
package com.sellaRel.www.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sellaRel.www.R;

/**
 * A ListView with pull-down refresh (header) and load-more (footer "加载更多").
 * setShowHeader/setHideHeader switch pull-down on and off; setShowFooter/setHideFooter the footer.
 */
public class PullDownViewHasHead extends LinearLayout implements AbsListView.OnScrollListener {

	public interface OnPullDownListener {
		void onRefresh();

		void onMore();
	}

	private ListView mListView;
	private View mHeaderView;
	private TextView mHeaderText;
	private View mHeaderProgress;
	private View mFooterContent;
	private TextView mFooterText;
	private View mFooterProgress;
	private TextView mBookListTitle, mBookListContent;
	private OnPullDownListener mListener;

	/**
	 * Pull height that triggers a refresh, and the height held while refreshing: 60 dp, which is
	 * 120 px at density 2.
	 */
	private int mHeaderHeight;
	private int mTouchSlop;
	/**
	 * Start of the current pull; it moves to the point where the intercept takes the gesture.
	 */
	private float mDownY;
	private boolean mPulling;
	/**
	 * Set from a released pull until RefreshComplete. While it is set, new pulls are not
	 * intercepted and loadMore does nothing.
	 */
	private boolean mRefreshing;
	private boolean mEnableRefresh = true;
	private boolean mEnableMore = true;

	public PullDownViewHasHead(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A view inflated from XML never gets the head row, so setTitleAndContent does nothing on
		// it.
		init(context, false);
	}

	public PullDownViewHasHead(Context context, boolean hasHead) {
		super(context);
		init(context, hasHead);
	}

	private void init(Context context, boolean hasHead) {
		setOrientation(VERTICAL);
		mHeaderHeight = (int) (60 * getResources().getDisplayMetrics().density);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		LayoutInflater inflater = LayoutInflater.from(context);

		mHeaderView = inflater.inflate(R.layout.head, this, false);
		mHeaderText = (TextView) mHeaderView.findViewById(R.id.head_tipsTextView);
		mHeaderProgress = mHeaderView.findViewById(R.id.head_progressBar);
		// The header starts collapsed; setHeaderHeight later resizes it in place through these
		// layout params.
		addView(mHeaderView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

		mListView = new ListView(context);
		// Weight 1 gives the list all the height the header leaves.
		addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.f));

		if (hasHead) {
			View head = inflater.inflate(R.layout.booklisthead, mListView, false);
			mBookListTitle = (TextView) head.findViewById(R.id.tvBooklistTitle);
			mBookListContent = (TextView) head.findViewById(R.id.tvBooklistContent);
			// Added as not selectable, so a tap on it is not an item click. As a list header it
			// still counts in list positions.
			mListView.addHeaderView(head, null, false);
		}

		View footer = inflater.inflate(R.layout.pulldown_footer, mListView, false);
		mFooterContent = footer.findViewById(R.id.pulldown_footer_content);
		mFooterText = (TextView) footer.findViewById(R.id.pulldown_footer_text);
		mFooterProgress = footer.findViewById(R.id.pulldown_footer_loading);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		// The footer row itself is not selectable; only mFooterContent's click listener reacts to
		// taps.
		mListView.addFooterView(footer, null, false);
		mListView.setOnScrollListener(this);
	}

	public ListView getListView() {
		return mListView;
	}

	public void setOnPullDownListener(OnPullDownListener listener) {
		mListener = listener;
	}

	public void setTitleAndContent(String title, String content) {
		// Only the title is checked because the title and content fields are set together when the
		// head row exists.
		if (mBookListTitle != null) {
			mBookListTitle.setText(title);
			mBookListContent.setText(content);
		}
	}

	public void setShowHeader() {
		mEnableRefresh = true;
	}

	public void setHideHeader() {
		// Only stops new pulls from being intercepted; a header that is already open stays open.
		mEnableRefresh = false;
	}

	public void setShowFooter() {
		mEnableMore = true;
		mFooterContent.setVisibility(View.VISIBLE);
	}

	public void setHideFooter() {
		mEnableMore = false;
		// The footer row stays in the list; only its content is hidden.
		mFooterContent.setVisibility(View.GONE);
	}

	/**
	 * Ends a load-more. It also closes a refresh header left open by an onRefresh the screen
	 * ignored while loading more.
	 */
	public void notifyDidMore() {
		mFooterText.setText("加载更多");
		mFooterProgress.setVisibility(View.GONE);
		if (mRefreshing) {
			RefreshComplete();
		}
	}

	public void RefreshComplete() {
		mRefreshing = false;
		setHeaderHeight(0);
	}

	private void loadMore() {
		// The one guard for both entry points: a tap on the footer and scrolling to the end.
		if (mEnableMore && !mRefreshing && mListener != null) {
			mFooterText.setText("正在加载...");
			mFooterProgress.setVisibility(View.VISIBLE);
			mListener.onMore();
		}
	}

	private void setHeaderHeight(int height) {
		mHeaderView.getLayoutParams().height = height;
		mHeaderView.requestLayout();
		// The spinner and the refreshing text show while refreshing. Otherwise the text is the
		// release prompt once the height reaches mHeaderHeight, and the pull prompt below that.
		boolean refreshing = mRefreshing;
		mHeaderProgress.setVisibility(refreshing ? View.VISIBLE : View.GONE);
		mHeaderText.setText(refreshing ? "正在刷新..." : height >= mHeaderHeight ? "松开刷新" : "下拉刷新");
	}

	private boolean isListAtTop() {
		// The list counts as at its top when row 0 is first and its top is not above the top
		// padding; an empty list counts as at the top too.
		if (mListView.getFirstVisiblePosition() != 0) {
			return false;
		}
		return mListView.getChildCount() == 0
				|| mListView.getChildAt(0).getTop() >= mListView.getPaddingTop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While the pull is disabled or a refresh is running, every touch goes to the list.
		if (!mEnableRefresh || mRefreshing) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mPulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// A pull starts after a downward move larger than the touch slop with the list at its
			// top. mDownY is reset here so the header grows from 0 instead of jumping by the slop.
			if (ev.getY() - mDownY > mTouchSlop && isListAtTop()) {
				mPulling = true;
				mDownY = ev.getY();
			}
			break;
		}
		// Once this returns true, the rest of the gesture goes to onTouchEvent instead of the
		// list.
		return mPulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mPulling) {
			return super.onTouchEvent(ev);
		}
		// The height is half the finger distance, never negative: a 300 px drag gives 150 px,
		// which passes a 120 px threshold.
		int height = Math.max(0, (int) ((ev.getY() - mDownY) / 2));
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			setHeaderHeight(height);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mPulling = false;
			// A refresh starts only when the finger is lifted past the threshold and a listener is
			// set, and the header then snaps to mHeaderHeight. A cancel, a short pull or a missing
			// listener collapses the header.
			if (height >= mHeaderHeight && ev.getAction() == MotionEvent.ACTION_UP && mListener != null) {
				mRefreshing = true;
				setHeaderHeight(mHeaderHeight);
				mListener.onRefresh();
			} else {
				setHeaderHeight(0);
			}
			break;
		}
		return true;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the header and footer rows, so this holds only when the footer row is
		// on screen.
		if (scrollState == SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() == view.getCount() - 1) {
			loadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
}
