package com.cydetia.view.common.multimage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetia.view.tianan.R;

/**
 * Covers a list while it loads: a progress indicator while loading, a message when there is
 * nothing to show or loading failed, and nothing (the layout is gone) once loading is over.
 * <p>
 * The layout (R.layout.loading_layout) holds the loading part R.id.loading_pb (progress) with the
 * TextView R.id.id_tv_loadingmsg, and the message part R.id.loading_fail_layout with the TextView
 * R.id.loading_fail_tv.
 */
public class LoadingLayout extends LinearLayout {

	private View loadingView;

	private TextView loadingMsg;

	private View failLayout;

	private TextView failText;

	public LoadingLayout(Context context) {
		super(context);
		init(context);
	}

	public LoadingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		View.inflate(context, R.layout.loading_layout, this);
		loadingView = findViewById(R.id.loading_pb);
		loadingMsg = (TextView) findViewById(R.id.id_tv_loadingmsg);
		failLayout = findViewById(R.id.loading_fail_layout);
		failText = (TextView) findViewById(R.id.loading_fail_tv);
	}

	/**
	 * true shows the progress; false hides the whole layout.
	 */
	public void showLoading(boolean show) {
		if (show) {
			setVisibility(View.VISIBLE);
			setPart(loadingView, true);
			setPart(loadingMsg, true);
			setPart(failLayout, false);
		} else {
			setVisibility(View.GONE);
		}
	}

	/** Shows that there is nothing to list, with the message. */
	public void showEmpty(String message) {
		showMessage(message);
	}

	/** Shows that loading failed, with the message. */
	public void showFailed(String message) {
		showMessage(message);
	}

	private void showMessage(String message) {
		setVisibility(View.VISIBLE);
		setPart(loadingView, false);
		setPart(loadingMsg, false);
		setPart(failLayout, true);
		if (failText != null) {
			failText.setVisibility(View.VISIBLE);
			failText.setText(message);
		}
	}

	private static void setPart(View v, boolean visible) {
		if (v != null) {
			v.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}
}
