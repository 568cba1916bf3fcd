package com.cydetia.view.other.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.cydetia.view.other.view.base.MRelativeLayout;

/**
 * Root layout of the main screen and of the top-bar frame. Besides the page content it can show
 * one floating hint above everything else (the service form notice), which goes away when tapped.
 */
public class CydetiaRootView extends MRelativeLayout {

	private View serviceFormNotifyView;

	public CydetiaRootView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CydetiaRootView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CydetiaRootView(Context context) {
		super(context);
	}

	@Override
	protected void initView() {
	}

	/**
	 * Shows the service form notice on top of the page, placed by the given layout params. A
	 * notice already shown is replaced. Tapping the notice removes it.
	 */
	public void addServiceFormNotifyView(View view, RelativeLayout.LayoutParams lp) {
		if (serviceFormNotifyView != null) {
			removeView(serviceFormNotifyView);
			serviceFormNotifyView = null;
		}
		if (view == null) {
			return;
		}
		serviceFormNotifyView = view;
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				removeView(v);
				if (serviceFormNotifyView == v) {
					serviceFormNotifyView = null;
				}
			}
		});
		addView(view, lp);
		view.bringToFront();
	}
}
