package com.cydetia.view.common.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetia.view.tianan.R;

/**
 * The load-more footer of {@link MListView}, {@link MUListView} and {@link ParallaxScollListView}.
 * Its content (R.layout.xlistview_footer: R.id.xlistview_footer_content with the progress
 * R.id.xlistview_footer_progressbar and the hint R.id.xlistview_footer_hint_textview) is hidden
 * while loading more is off. Pulling up at the end of the list adds space under the content
 * ({@link #setBottomMargin(int)}).
 */
final class PullFooter extends LinearLayout {

	static final int STATE_NORMAL = 0;

	static final int STATE_READY = 1;

	static final int STATE_LOADING = 2;

	private final View root;

	private final View content;

	private final View progress;

	private final TextView hint;

	private int state = -1;

	PullFooter(Context context) {
		super(context);
		setOrientation(VERTICAL);
		root = View.inflate(context, R.layout.xlistview_footer, null);
		addView(root, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		View c = root.findViewById(R.id.xlistview_footer_content);
		content = c != null ? c : root;
		progress = root.findViewById(R.id.xlistview_footer_progressbar);
		hint = (TextView) root.findViewById(R.id.xlistview_footer_hint_textview);
		setState(STATE_NORMAL);
	}

	void setState(int newState) {
		if (newState == state) {
			return;
		}
		state = newState;
		if (progress != null) {
			progress.setVisibility(newState == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		}
		if (hint != null) {
			if (newState == STATE_LOADING) {
				hint.setVisibility(View.INVISIBLE);
			} else {
				hint.setVisibility(View.VISIBLE);
				hint.setText(newState == STATE_READY ? R.string.xlistview_footer_hint_ready
						: R.string.xlistview_footer_hint_normal);
			}
		}
	}

	int getState() {
		return state;
	}

	int getBottomMargin() {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) root.getLayoutParams();
		return lp.bottomMargin;
	}

	void setBottomMargin(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) root.getLayoutParams();
		height = Math.max(0, height);
		if (lp.bottomMargin != height) {
			lp.bottomMargin = height;
			root.setLayoutParams(lp);
		}
	}

	/** Shows the content: loading more is on. */
	void show() {
		root.setVisibility(View.VISIBLE);
		content.setVisibility(View.VISIBLE);
	}

	/** Hides the content; the footer takes no room. */
	void hide() {
		setBottomMargin(0);
		root.setVisibility(View.GONE);
	}
}
