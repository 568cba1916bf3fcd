package com.cydetia.view.other.view;

import android.content.Context;
import android.util.AttributeSet;

import com.cydetia.view.tianan.R;

/**
 * The smaller empty-content placeholder used inside lists (for example under a feed with no
 * comments). Same parts and ids as {@link BlankView}, from R.layout.view_blank2.
 */
public class Blank2View extends BlankView {

	public Blank2View(Context context) {
		super(context);
	}

	public Blank2View(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.view_blank2;
	}
}
