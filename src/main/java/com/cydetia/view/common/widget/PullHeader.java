/*
 * The owning list drives this header by setting its pull height with setVisibleHeight and its mode
 * with setState. onMeasure gives the inflated content its full natural height but sizes the header
 * to the pull height alone. onLayout then pins the content to the bottom edge. Each state change
 * runs applyState with both the old and new state, because the arrow's rotation depends on the
 * transition as well as on the target. getContentHeight supplies the full height that a pull must
 * reach, and it can be called before the first layout pass.
 */
package com.cydetia.view.common.widget;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cydetia.view.tianan.R;

/**
 * The pull-down header of {@link MListView}. Its content (R.layout.xlistview_header: arrow
 * R.id.xlistview_header_arrow, progress R.id.xlistview_header_progressbar, hint
 * R.id.xlistview_header_hint_textview, time row R.id.xlistview_head_time_ll with the time
 * R.id.xlistview_header_time) is laid out at full height, but only the bottom
 * {@link #getVisibleHeight()} pixels show: 0 when idle, growing as the list is pulled.
 */
final class PullHeader extends FrameLayout {

	static final int STATE_NORMAL = 0;

	static final int STATE_READY = 1;

	static final int STATE_REFRESHING = 2;

	/**
	 * Animation durations are in milliseconds, so each arrow flip takes 180 ms.
	 */
	private static final int ROTATE_DURATION = 180;

	private final View content;

	private final View arrow;

	private final View progress;

	private final TextView hint;

	private final TextView time;

	private final View timeLayout;

	private final Animation rotateUp;

	private final Animation rotateDown;

	/**
	 * The header's own measured height, in pixels. setVisibleHeight clamps it so it is never
	 * negative.
	 */
	private int visibleHeight;

	private int state = STATE_NORMAL;

	PullHeader(Context context) {
		super(context);
		content = View.inflate(context, R.layout.xlistview_header, null);
		addView(content, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		arrow = content.findViewById(R.id.xlistview_header_arrow);
		progress = content.findViewById(R.id.xlistview_header_progressbar);
		hint = (TextView) content.findViewById(R.id.xlistview_header_hint_textview);
		time = (TextView) content.findViewById(R.id.xlistview_header_time);
		timeLayout = content.findViewById(R.id.xlistview_head_time_ll);

		// Turns the arrow half a turn about its centre. setFillAfter keeps the end angle once the
		// animation finishes, so the arrow stays flipped for as long as the state is READY.
		rotateUp = new RotateAnimation(0.0f, -180.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotateUp.setDuration(ROTATE_DURATION);
		rotateUp.setFillAfter(true);
		rotateDown = new RotateAnimation(-180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotateDown.setDuration(ROTATE_DURATION);
		rotateDown.setFillAfter(true);
		// setState would skip this call, because state already equals STATE_NORMAL. Here the old
		// state is not READY, so the arrow's animation is cleared instead of rotating down.
		applyState(STATE_NORMAL, STATE_NORMAL);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int childWidthSpec = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
				? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
				: MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		// The height spec is UNSPECIFIED, so the content always reports its full natural height
		// whatever pull height is set.
		content.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		// When the parent sets no width, the header takes the content's width.
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			width = content.getMeasuredWidth();
		}
		setMeasuredDimension(width, visibleHeight);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// The content sits at the bottom edge, so pulling uncovers it from its lower part up.
		int h = content.getMeasuredHeight();
		// For example, with 60 px of content and a pull height of 20, the content spans -40 to 20,
		// so only its bottom 20 px fall inside the header.
		content.layout(0, visibleHeight - h, right - left, visibleHeight);
	}

	/** Full height of the header content, the pull needed to refresh. */
	int getContentHeight() {
		// Before the first layout pass the content has no measured height. It is measured here
		// against the header's width, or against the screen width if the header has no width yet.
		if (content.getMeasuredHeight() == 0) {
			int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
			content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		}
		return content.getMeasuredHeight();
	}

	int getVisibleHeight() {
		return visibleHeight;
	}

	void setVisibleHeight(int height) {
		height = Math.max(0, height);
		if (height != visibleHeight) {
			visibleHeight = height;
			// requestLayout reruns onMeasure and onLayout, which resize the header and move the
			// content. It is skipped when the clamped height is unchanged.
			requestLayout();
		}
	}

	int getState() {
		return state;
	}

	void setState(int newState) {
		if (newState != state) {
			// applyState runs before state is overwritten, so it still sees the old state.
			applyState(state, newState);
			state = newState;
		}
	}

	private void applyState(int oldState, int newState) {
		// This first block sets the visibility that every state shares. The switch below handles
		// the arrow animation and the hint.
		if (newState == STATE_REFRESHING) {
			if (arrow != null) {
				arrow.clearAnimation();
				arrow.setVisibility(View.INVISIBLE);
			}
			if (progress != null) {
				progress.setVisibility(View.VISIBLE);
			}
		} else {
			if (arrow != null) {
				arrow.setVisibility(View.VISIBLE);
			}
			if (progress != null) {
				progress.setVisibility(View.INVISIBLE);
			}
		}
		switch (newState) {
		case STATE_NORMAL:
			if (arrow != null) {
				// Going from READY back to NORMAL turns the arrow back from -180 to 0. Coming from
				// REFRESHING, the arrow's animation was already cleared, so there is nothing to
				// rotate back.
				if (oldState == STATE_READY) {
					arrow.startAnimation(rotateDown);
				} else {
					arrow.clearAnimation();
				}
			}
			setHint(R.string.xlistview_header_hint_normal);
			break;
		case STATE_READY:
			if (arrow != null && oldState != STATE_READY) {
				// The arrow's animation is cleared before rotateUp starts.
				arrow.clearAnimation();
				arrow.startAnimation(rotateUp);
			}
			setHint(R.string.xlistview_header_hint_ready);
			break;
		case STATE_REFRESHING:
			setHint(R.string.xlistview_header_hint_loading);
			break;
		default:
			break;
		}
	}

	/**
	 * The hint view may be missing from the layout, so every set is guarded.
	 */
	private void setHint(int resId) {
		if (hint != null) {
			hint.setText(resId);
		}
	}

	void setTime(String text) {
		if (time != null) {
			time.setText(text);
		}
	}

	/**
	 * The whole time row is hidden when the layout has one, otherwise just the time text. GONE
	 * makes it take no room.
	 */
	void setTimeVisible(boolean visible) {
		if (timeLayout != null) {
			timeLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
		} else if (time != null) {
			time.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}
}
