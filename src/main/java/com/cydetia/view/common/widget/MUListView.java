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
 * A ListView with load more only (no pull-down refresh, so the caller's header rows keep their
 * positions from 0). When loading more is on ({@link #setPullLoadEnable(boolean)}, off by
 * default) the last row is a footer; pulling it up far enough or tapping it calls
 * {@link IXListViewListener#onLoadMore()}, and the footer shows progress until
 * {@link #stopLoadMore()}.
 */
public class MUListView extends ListView implements AbsListView.OnScrollListener {

	/** Load-more event. */
	public interface IXListViewListener {
		void onLoadMore();
	}

	private static final int SCROLL_DURATION = 400;

	/** Pull-up distance (dp) beyond which the footer loads more. */
	private static final int PULL_LOAD_MORE_DELTA = 50;

	/** Finger movement per pixel of footer growth. */
	private static final float OFFSET_RADIO = 1.8f;

	private final Scroller mScroller;

	private final PullFooter mFooterView;

	private final int mPullLoadDelta;

	private float mLastY = -1;

	private int mTotalItemCount;

	private OnScrollListener mScrollListener;

	private IXListViewListener mListViewListener;

	private boolean mEnablePullLoad = false;

	private boolean mPullLoading = false;

	private boolean mIsFooterReady = false;

	public MUListView(Context context) {
		this(context, null);
	}

	public MUListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public MUListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mScroller = new Scroller(context, new DecelerateInterpolator());
		mPullLoadDelta = (int) (PULL_LOAD_MORE_DELTA * context.getResources().getDisplayMetrics().density);
		super.setOnScrollListener(this);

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
		// The footer goes in once, before the first adapter is set; footers the caller adds
		// later come after it.
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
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
	 * Ends a load-more: the footer shows its normal hint again.
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.setState(PullFooter.STATE_NORMAL);
		}
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListViewListener = listener;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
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

	private boolean isFooterVisible() {
		int footerPosition = getPositionForView(mFooterView);
		return footerPosition != INVALID_POSITION && getLastVisiblePosition() >= footerPosition;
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
			if (mEnablePullLoad && mTotalItemCount > 0 && isFooterVisible()
					&& (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
				int height = mFooterView.getBottomMargin() + (int) (-deltaY / OFFSET_RADIO);
				if (!mPullLoading) {
					mFooterView.setState(height > mPullLoadDelta ? PullFooter.STATE_READY : PullFooter.STATE_NORMAL);
				}
				mFooterView.setBottomMargin(height);
				// Keep the movement not yet turned into height for the next move.
				mLastY -= deltaY - (int) (deltaY / OFFSET_RADIO) * OFFSET_RADIO;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			int bottomMargin = mFooterView.getBottomMargin();
			if (bottomMargin > 0) {
				if (mEnablePullLoad && bottomMargin > mPullLoadDelta) {
					startLoadMore();
				}
				mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
				invalidate();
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
			mFooterView.setBottomMargin(mScroller.getCurrY());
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
