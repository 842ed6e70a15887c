/*
 * A ListView with a pull-down header and a load-more footer. onTouchEvent grows the header while
 * the list sits at its top and, on release past mHeaderHeight, holds it open and calls onRefresh
 * until stopRefresh closes it. The footer calls onLoadMore when tapped, when an upward swipe ends
 * with the footer showing, or when scrolling settles there after such a swipe; mPullLoading blocks
 * repeat calls until stopLoadMore or setPullLoadEnable resets it. The view is its own scroll
 * listener.
 */
package com.pelreren.beauty.base.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的ListView。
 * 头部是一个真正的header,所以item的position从1开始。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	private IXListViewListener mListViewListener;

	private LinearLayout mHeaderContent;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private LinearLayout mFooterView;
	private TextView mFooterHint;

	/** 下拉超过这个高度松手就刷新 */
	private int mHeaderHeight;
	/**
	 * -1 means no previous touch point; it is reset when a gesture ends.
	 */
	private float mLastY = -1;
	/**
	 * Raw Y at ACTION_DOWN, compared with the Y at ACTION_UP to detect an upward swipe.
	 */
	private float mDownY;
	/** 上一次手势是向上滑 */
	private boolean mLastGestureUp = false;
	/**
	 * Minimum travel in pixels for a release to count as an upward swipe.
	 */
	private int mTouchSlop;

	/**
	 * The enable flags come from the setters; the two busy flags stop a second onRefresh or
	 * onLoadMore while one is running.
	 */
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;
	private boolean mEnablePullLoad = true;
	private boolean mPullLoading = false;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		// 60 dp is both the release threshold and the height the header is held at while
		// refreshing.
		mHeaderHeight = dip(context, 60);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Registered through super so the view itself receives scroll state changes, which
		// load-on-scroll needs.
		super.setOnScrollListener(this);

		// 头部:提示文字和上次刷新时间,高度随手指变化
		LinearLayout header = new LinearLayout(context);
		header.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mHeaderContent = new LinearLayout(context);
		mHeaderContent.setOrientation(LinearLayout.VERTICAL);
		mHeaderContent.setGravity(Gravity.CENTER);
		mHeaderHint = new TextView(context);
		mHeaderHint.setText("下拉刷新");
		mHeaderTime = new TextView(context);
		mHeaderTime.setText("最后更新: 刚刚");
		mHeaderContent.addView(mHeaderHint);
		mHeaderContent.addView(mHeaderTime);
		// The content starts at height 0, so the header takes no space until pulled;
		// setHeaderHeight changes this height.
		header.addView(mHeaderContent, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0));
		// Not selectable; as a real header it takes adapter position 0.
		addHeaderView(header, null, false);

		// 底部:点击或滑到底部加载更多
		mFooterView = new LinearLayout(context);
		mFooterView.setGravity(Gravity.CENTER);
		mFooterHint = new TextView(context);
		int padding = dip(context, 10);
		mFooterHint.setPadding(0, padding, 0, padding);
		mFooterHint.setText("查看更多");
		mFooterView.addView(mFooterHint);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// Added last, so the footer is the list's last row, which footerShown relies on.
		addFooterView(mFooterView, null, false);
	}

	/**
	 * Converts dp to pixels; at density 3.0, 60 dp gives 180 pixels.
	 */
	private static int dip(Context context, int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				context.getResources().getDisplayMetrics());
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			// Closes a header that may be open.
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// Clears the loading state and label, so enabling or disabling also ends a load in
		// progress.
		mPullLoading = false;
		mFooterHint.setText("查看更多");
		// Only the hint is hidden; the footer row stays, and a tap on it is stopped in
		// startLoadMore by mEnablePullLoad.
		mFooterHint.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void stopRefresh() {
		// Does nothing unless a refresh was started by a release past the threshold.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderHint.setText("下拉刷新");
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterHint.setText("查看更多");
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText("最后更新: " + time);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	private int getHeaderHeight() {
		// Reads the layout height that setHeaderHeight writes, not the measured height.
		return mHeaderContent.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContent.getLayoutParams();
		// Negative heights clamp to 0, so dragging an open header upward closes it fully and no
		// further.
		lp.height = height < 0 ? 0 : height;
		mHeaderContent.setLayoutParams(lp);
	}

	private void startLoadMore() {
		// Stops calls while loading is disabled or already running, so taps and swipes cannot call
		// onLoadMore twice.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		// The flag is set before the callback, so a callback that calls stopLoadMore at once
		// leaves a clean state.
		mPullLoading = true;
		mFooterHint.setText("正在加载...");
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	/** 底部是否已经显示出来 */
	private boolean footerShown() {
		// True when the last visible row is the footer; a short list that fits on screen meets
		// this at once.
		return getLastVisiblePosition() == getCount() - 1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A MOVE arriving without a prior DOWN gets a base point here, giving a first delta of 0.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mDownY = mLastY;
			mLastGestureUp = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Change since the previous event, positive when the finger moves down.
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Pulling runs only when enabled, not refreshing and the header row is the first
			// visible; once the header is open, upward moves also count so it can shrink.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				// 在顶部下拉:拉出头部
				setHeaderHeight((int) (getHeaderHeight() + deltaY / 1.8f));
				mHeaderHint.setText(getHeaderHeight() > mHeaderHeight ? "松开刷新数据" : "下拉刷新");
				// Keeps the list pinned to the top while the header grows.
				setSelection(0);
			}
			break;
		default:
			// Any other action, such as UP or CANCEL, ends the gesture and clears the base point.
			mLastY = -1;
			// An upward swipe is an UP more than mTouchSlop above the DOWN point; down at 900 and
			// up at 850 with a slop of 24 counts.
			mLastGestureUp = ev.getAction() == MotionEvent.ACTION_UP
					&& mDownY - ev.getRawY() > mTouchSlop;
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& getHeaderHeight() > 0) {
				// Strictly greater: a header released at exactly mHeaderHeight springs back
				// without refreshing.
				if (getHeaderHeight() > mHeaderHeight) {
					// 超过高度松手:刷新,头部停在刷新高度直到stopRefresh
					mPullRefreshing = true;
					mHeaderHint.setText("正在加载...");
					// The header snaps to the threshold height and stays there until stopRefresh
					// closes it.
					setHeaderHeight(mHeaderHeight);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
			} else if (mLastGestureUp && footerShown()) {
				// 在底部上拉
				startLoadMore();
			}
			break;
		}
		// The event still reaches ListView, so normal scrolling and clicks keep working.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 向上滑动停在底部时加载更多
		if (scrollState == SCROLL_STATE_IDLE && mLastGestureUp && footerShown()) {
			// Catches flings that stop at the bottom after the finger has lifted; mLastGestureUp
			// keeps downward scrolls from triggering it.
			startLoadMore();
		}
	}

	/**
	 * Empty; required by OnScrollListener.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}

	/**
	 * 下拉刷新和加载更多的回调
	 */
	public interface IXListViewListener {
		/**
		 * Called once per release past the threshold; the header stays in refreshing state until
		 * stopRefresh.
		 */
		public void onRefresh();

		/**
		 * Called only from startLoadMore; no further call happens until stopLoadMore or
		 * setPullLoadEnable resets the busy flag.
		 */
		public void onLoadMore();
	}
}
