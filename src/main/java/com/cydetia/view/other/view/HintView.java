package com.cydetia.view.other.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetia.view.common.widget.IconView;
import com.cydetia.view.other.listener.ReloadListener;
import com.cydetia.view.tianan.R;

/**
 * Stands in place of a list while it has nothing to show. Three states:
 * <ul>
 * <li>{@link #STATE_BLANK} (1): no data, an icon and a text;</li>
 * <li>{@link #STATE_ERROR} (2): loading failed, with a reload button that calls the
 * {@link ReloadListener};</li>
 * <li>{@link #STATE_LOADING} (3): loading, a progress indicator (the initial state).</li>
 * </ul>
 * The layout (R.layout.view_hint) holds the three parts: R.id.empty_message_ll with the IconView
 * R.id.blankIV and the TextView R.id.blankTV; R.id.net_error_rl with the button R.id.button_reload;
 * R.id.loading with the progress bar.
 */
public class HintView extends LinearLayout {

	public static final int STATE_BLANK = 1;

	public static final int STATE_ERROR = 2;

	public static final int STATE_LOADING = 3;

	private View blankLayout;

	private IconView blankIV;

	private TextView blankTV;

	private View errorLayout;

	private View loadingLayout;

	private ReloadListener reloadListener;

	public HintView(Context context) {
		super(context);
		init(context);
	}

	public HintView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		View.inflate(context, R.layout.view_hint, this);
		blankLayout = findViewById(R.id.empty_message_ll);
		blankIV = (IconView) findViewById(R.id.blankIV);
		blankTV = (TextView) findViewById(R.id.blankTV);
		errorLayout = findViewById(R.id.net_error_rl);
		loadingLayout = findViewById(R.id.loading);
		View reload = findViewById(R.id.button_reload);
		if (reload != null) {
			reload.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (reloadListener != null) {
						reloadListener.reloadData();
					}
				}
			});
		}
		setState(STATE_LOADING);
	}

	/**
	 * @param state {@link #STATE_BLANK}, {@link #STATE_ERROR} or {@link #STATE_LOADING}; other
	 *              values hide all three parts
	 */
	public void setState(int state) {
		show(blankLayout, state == STATE_BLANK);
		show(errorLayout, state == STATE_ERROR);
		show(loadingLayout, state == STATE_LOADING);
	}

	private static void show(View v, boolean visible) {
		if (v != null) {
			v.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	public void setReloadListener(ReloadListener reloadListener) {
		this.reloadListener = reloadListener;
	}

	/** Text of the no-data state. */
	public void setBlankText(String text) {
		if (blankTV != null) {
			blankTV.setText(text);
		}
	}

	/**
	 * @param iconRes string resource of the icon glyph
	 * @param text    text of the no-data state
	 */
	public void setBlankIconAndText(int iconRes, String text) {
		if (blankIV != null) {
			blankIV.setText(iconRes);
		}
		setBlankText(text);
	}
}
