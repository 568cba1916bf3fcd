package com.cydetia.view.common.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

/**
 * The list of a personal space: its first header holds a picture (set with
 * {@link #setParallaxImageView(ImageView)}) that stretches when the top of the list is pulled
 * down and springs back on release. Released after a pull of at least a third of the picture's
 * resting height, it asks for a refresh ({@link OnTopScrollListener#onRefresh()}; the screen shows
 * its own progress).
 * <p>
 * {@link OnTopScrollListener#onTopScroll(boolean)} tells whether the picture has scrolled away
 * under the top bar (true) or shows again (false), each time this changes.
 * <p>
 * When loading more is on ({@link #setPullLoadEnable(boolean)}, off by default) the last row is a
 * footer; reaching it calls {@link OnTopScrollListener#onLoadMore()} once, until the next
 * setPullLoadEnable or a change of the adapter's data.
 */
public class ParallaxScollListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnTopScrollListener {
		/**
		 * @param topShow true when the header picture is hidden under the top bar
		 */
		void onTopScroll(boolean topShow);

		void onRefresh();

		void onLoadMore();
	}

	/** Height (dp) of the top bar laid over the list. */
	private static final int TOP_BAR_HEIGHT = 48;

	private static final int SCROLL_DURATION = 300;

	/** Finger movement per pixel of picture growth. */
	private static final float OFFSET_RADIO = 2.0f;

	private final Scroller mScroller;

	private final PullFooter mFooterView;

	private final int mTopBarHeight;

	private ImageView mImageView;

	/** Height of the picture at rest; -1 until known. */
	private int mImageViewHeight = -1;

	/** Greatest height of the picture while pulled. */
	private int mDrawableMaxHeight = -1;

	private double mZoomRatio = 1.0;

	private float mLastY = -1;

	private boolean mPulling;

	private OnTopScrollListener mListener;

	private OnScrollListener mScrollListener;

	private Boolean mTopShow;

	private boolean mEnablePullLoad = false;

	private boolean mPullLoading = false;

	private boolean mIsFooterReady = false;

	private ListAdapter mAdapter;

	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			endLoadMore();
		}

		@Override
		public void onInvalidated() {
			endLoadMore();
		}
	};

	public ParallaxScollListView(Context context) {
		this(context, null);
	}

	public ParallaxScollListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public ParallaxScollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mScroller = new Scroller(context, new DecelerateInterpolator());
		mTopBarHeight = (int) (TOP_BAR_HEIGHT * context.getResources().getDisplayMetrics().density);
		super.setOnScrollListener(this);
		setOverScrollMode(View.OVER_SCROLL_NEVER);

		mFooterView = new PullFooter(context);
		mFooterView.hide();
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView, null, false);
		}
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(mDataObserver);
		}
		super.setAdapter(adapter);
	}

	public void setOnTopScrollListener(OnTopScrollListener listener) {
		mListener = listener;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	/**
	 * The picture (inside the first header) that stretches when the list is pulled down.
	 */
	public void setParallaxImageView(ImageView imageView) {
		mImageView = imageView;
		mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
	}

	/**
	 * Takes the picture's present height as its resting height; call once it is laid out. The
	 * picture may then stretch by zoomRatio times that height (1.0: up to twice as high).
	 */
	public void setViewsBounds(double zoomRatio) {
		mZoomRatio = zoomRatio;
		if (mImageView == null) {
			return;
		}
		if (mImageViewHeight <= 0) {
			mImageViewHeight = mImageView.getHeight();
			if (mImageViewHeight <= 0) {
				mImageViewHeight = mImageView.getMeasuredHeight();
			}
		}
		if (mImageViewHeight > 0) {
			mDrawableMaxHeight = (int) (mImageViewHeight * (1 + Math.max(0, zoomRatio)));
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

	private void endLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.setState(PullFooter.STATE_NORMAL);
		}
	}

	private void startLoadMore() {
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterView.setState(PullFooter.STATE_LOADING);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	private int getImageHeight() {
		return mImageView.getLayoutParams().height > 0 ? mImageView.getLayoutParams().height : mImageView.getHeight();
	}

	private void setImageHeight(int height) {
		ViewGroup.LayoutParams lp = mImageView.getLayoutParams();
		if (lp.height != height) {
			lp.height = height;
			mImageView.setLayoutParams(lp);
		}
	}

	private boolean canStretch() {
		if (mImageView == null) {
			return false;
		}
		if (mImageViewHeight <= 0) {
			setViewsBounds(mZoomRatio);
		}
		return mImageViewHeight > 0 && getFirstVisiblePosition() == 0 && getChildCount() > 0
				&& getChildAt(0).getTop() >= 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mScroller.forceFinished(true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (canStretch()) {
				int current = getImageHeight();
				if (deltaY > 0 || current > mImageViewHeight) {
					int step = (int) (deltaY / OFFSET_RADIO);
					// Keep the movement not yet turned into growth for the next move.
					mLastY -= deltaY - step * OFFSET_RADIO;
					int target = current + step;
					target = Math.max(mImageViewHeight, Math.min(target, mDrawableMaxHeight));
					setImageHeight(target);
					mPulling = target > mImageViewHeight;
					if (mPulling) {
						// The list itself does not move while the picture stretches.
						return true;
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			boolean wasPulling = mPulling;
			mPulling = false;
			if (mImageView != null && mImageViewHeight > 0) {
				int current = getImageHeight();
				if (current > mImageViewHeight) {
					if (wasPulling && current - mImageViewHeight >= mImageViewHeight / 3 && mListener != null) {
						mListener.onRefresh();
					}
					mScroller.startScroll(0, current, 0, mImageViewHeight - current, SCROLL_DURATION);
					invalidate();
				}
			}
			if (wasPulling) {
				// The list saw no moves while the picture stretched: end its gesture without a
				// click.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
				return true;
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset() && mImageView != null) {
			setImageHeight(mScroller.getCurrY());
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
		// The picture counts as hidden once its bottom edge has passed under the top bar.
		boolean topShow;
		if (firstVisibleItem > 0) {
			topShow = true;
		} else if (getChildCount() > 0 && mImageView != null) {
			View first = getChildAt(0);
			int imageBottom = first.getTop() + mImageView.getBottom();
			topShow = imageBottom <= mTopBarHeight;
		} else {
			topShow = false;
		}
		if (mTopShow == null || mTopShow != topShow) {
			mTopShow = topShow;
			if (mListener != null) {
				mListener.onTopScroll(topShow);
			}
		}

		if (mEnablePullLoad && !mPullLoading && totalItemCount > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			startLoadMore();
		}

		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
