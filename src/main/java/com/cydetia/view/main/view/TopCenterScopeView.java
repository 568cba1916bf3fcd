package com.cydetia.view.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cydetia.view.other.view.base.MRelativeLayout;
import com.cydetia.view.tianan.R;

//title下的范围选择view
public class TopCenterScopeView extends MRelativeLayout {
	private TextView top_title;

	public TopCenterScopeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TopCenterScopeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TopCenterScopeView(Context context) {
		super(context);
	}

	@Override
	protected void initView() {

	}

	/**
	 * top_title is null until inflation finishes, so setDetail must not be called earlier.
	 */
	@Override
	protected void onFinishInflate() {

		top_title = (TextView) findViewById(R.id.top_title);

		super.onFinishInflate();
	}

	/**
	 * Callers show this view before calling setDetail.
	 */
	public void setDetail(String title) {
		top_title.setText(title);
	}

	public void setDetail(int titleRes) {
		top_title.setText(titleRes);
	}

}
