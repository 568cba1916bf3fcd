package com.cydetia.view.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

/**
 * A ListView with pull-down refresh and load more.
 * <p>
 * Pulling the top of the list down uncovers a header; released past the header's height it
 * starts a refresh ({@link IXListViewListener#onRefresh()}) and stays open until
 * {@link #stopRefresh()}. When loading more is on ({@link #setPullLoadEnable(boolean)}, off by
 * default) the last row is a footer; pulling it up far enough or tapping it calls
 * {@link IXListViewListener#onLoadMore()}, and the footer shows progress until
 * {@link #stopLoadMore()}. {@link #startListViewRefresh()} shows the refreshing header without
 * calling the listener (for loads the screen starts itself).
 * <p>
 * The header is always the first header row, so the adapter the list reports is a
 * HeaderViewListAdapter wrapping the one given to setAdapter.
 */
public class MListView extends ListView implements AbsListView.OnScrollListener {

	/** Refresh and load-more events. */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final int SCROLL_BACK_HEADER = 0;

	private static final int SCROLL_BACK_FOOTER = 1;

	private static final int SCROLL_DURATION = 400;

	/** Pull-up distance (dp) beyond which the footer loads more. */
	private static final int PULL_LOAD_MORE_DELTA = 50;

	/** Finger movement per pixel of header or footer growth. */
	private static final float OFFSET_RADIO = 1.8f;

	private final Scroller mScroller;

	private final PullHeader mHeaderView;

	private final PullFooter mFooterView;

	private final int mPullLoadDelta;

	private float mLastY = -1;

	private int mScrollBack;

	private int mTotalItemCount;

	private OnScrollListener mScrollListener;

	private IXListViewListener mListViewListener;

	private boolean mEnablePullRefresh = true;

	private boolean mPullRefreshing = false;

	private boolean mEnablePullLoad = false;

	private boolean mPullLoading = false;

	private boolean mIsFooterReady = false;

	public MListView(Context context) {
		this(context, null);
	}

	public MListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public MListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mScroller = new Scroller(context, new DecelerateInterpolator());
		mPullLoadDelta = (int) (PULL_LOAD_MORE_DELTA * context.getResources().getDisplayMetrics().density);
		super.setOnScrollListener(this);

		mHeaderView = new PullHeader(context);
		addHeaderView(mHeaderView, null, false);

		mFooterView = new PullFooter(context);
		mFooterView.hide();
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mEnablePullLoad) {
					startLoadMore();
				}
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer goes in once, as the last row, before the first adapter is set.
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	/**
	 * Turns pull-down refresh on or off (on by default).
	 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			mHeaderView.setVisibleHeight(0);
		}
	}

	/**
	 * Turns loading more on or off. Either way a running load-more ends.
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mPullLoading = false;
		if (enable) {
			mFooterView.show();
			mFooterView.setState(PullFooter.STATE_NORMAL);
		} else {
			mFooterView.hide();
		}
	}

	/**
	 * Ends a refresh: the header closes.
	 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderView.setState(PullHeader.STATE_NORMAL);
			resetHeaderHeight();
		}
	}

	/**
	 * Ends a load-more: the footer shows its normal hint again.
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.setState(PullFooter.STATE_NORMAL);
		}
	}

	/**
	 * Text of the header's last-refresh time.
	 */
	public void setRefreshTime(String time) {
		mHeaderView.setTime(time);
	}

	/**
	 * Shows or hides the header's last-refresh time row.
	 */
	public void setRefreshTimeVisiable(boolean visible) {
		mHeaderView.setTimeVisible(visible);
	}

	/**
	 * Opens the header in its refreshing state and scrolls to the top. The listener is not
	 * called; {@link #stopRefresh()} closes the header.
	 */
	public void startListViewRefresh() {
		mPullRefreshing = true;
		mHeaderView.setState(PullHeader.STATE_REFRESHING);
		mScroller.forceFinished(true);
		mHeaderView.setVisibleHeight(mHeaderView.getContentHeight());
		setSelection(0);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListViewListener = listener;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	private void updateHeaderHeight(float delta) {
		mHeaderView.setVisibleHeight((int) delta + mHeaderView.getVisibleHeight());
		if (mEnablePullRefresh && !mPullRefreshing) {
			if (mHeaderView.getVisibleHeight() > mHeaderView.getContentHeight()) {
				mHeaderView.setState(PullHeader.STATE_READY);
			} else {
				mHeaderView.setState(PullHeader.STATE_NORMAL);
			}
		}
		setSelection(0);
	}

	private void resetHeaderHeight() {
		int height = mHeaderView.getVisibleHeight();
		if (height == 0) {
			return;
		}
		// While refreshing, a header pulled further only goes back to its full height.
		if (mPullRefreshing && height <= mHeaderView.getContentHeight()) {
			return;
		}
		int finalHeight = mPullRefreshing ? mHeaderView.getContentHeight() : 0;
		mScrollBack = SCROLL_BACK_HEADER;
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private void updateFooterHeight(float delta) {
		int height = mFooterView.getBottomMargin() + (int) delta;
		if (mEnablePullLoad && !mPullLoading) {
			mFooterView.setState(height > mPullLoadDelta ? PullFooter.STATE_READY : PullFooter.STATE_NORMAL);
		}
		mFooterView.setBottomMargin(height);
	}

	private void resetFooterHeight() {
		int bottomMargin = mFooterView.getBottomMargin();
		if (bottomMargin > 0) {
			mScrollBack = SCROLL_BACK_FOOTER;
			mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			invalidate();
		}
	}

	private void startLoadMore() {
		if (mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterView.setState(PullFooter.STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (mHeaderView.getVisibleHeight() > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RADIO);
				// Keep the movement not yet turned into height for the next move.
				mLastY -= deltaY - (int) (deltaY / OFFSET_RADIO) * OFFSET_RADIO;
			} else if (mEnablePullLoad && getLastVisiblePosition() == mTotalItemCount - 1
					&& (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
				updateFooterHeight(-deltaY / OFFSET_RADIO);
				mLastY -= deltaY - (int) (deltaY / OFFSET_RADIO) * OFFSET_RADIO;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				if (mEnablePullRefresh && !mPullRefreshing
						&& mHeaderView.getVisibleHeight() > mHeaderView.getContentHeight()) {
					mPullRefreshing = true;
					mHeaderView.setState(PullHeader.STATE_REFRESHING);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				resetHeaderHeight();
			}
			if (getLastVisiblePosition() == mTotalItemCount - 1) {
				if (mEnablePullLoad && mFooterView.getBottomMargin() > mPullLoadDelta) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLL_BACK_HEADER) {
				mHeaderView.setVisibleHeight(mScroller.getCurrY());
			} else {
				mFooterView.setBottomMargin(mScroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		mTotalItemCount = totalItemCount;
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
