package com.cydetia.view.common.skin;

import android.view.View;

/**
 * A view that a screen registers for the theme, with what to repaint and the colour to use.
 * The screens (CydetiaBaseActivity, BaseFragment) apply it in refreshCustomViews:
 * type {@link #TYPE_BACKGROUND} sets the background colour, {@link #TYPE_TEXT_COLOR} the text
 * colour of a TextView, and {@link #TYPE_LIST} redraws the rows of a ListView. Other types are
 * left alone.
 */
public class CustomView {

	public static final int TYPE_BACKGROUND = 0;

	public static final int TYPE_TEXT_COLOR = 1;

	public static final int TYPE_LIST = 99;

	private final View customView;

	private final int type;

	private final int value;

	/**
	 * @param customView the view to repaint
	 * @param type       what to repaint, see the TYPE constants
	 * @param value      the colour (ARGB) to apply
	 */
	public CustomView(View customView, int type, int value) {
		this.customView = customView;
		this.type = type;
		this.value = value;
	}

	public View getCustomView() {
		return customView;
	}

	public int getType() {
		return type;
	}

	public int getValue() {
		return value;
	}
}
