package com.cydetia.view.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.cydetia.view.other.view.BlankView;
import com.cydetia.view.other.view.CydetiaRootView;
import com.cydetia.view.tianan.R;

public class TopFrameView extends CydetiaRootView{
	private TopbarView topbarView;
	private RelativeLayout contentRL;
	private BlankView blankView;
	private View web_error;
	
	public TopFrameView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TopFrameView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TopFrameView(Context context) {
		super(context);
	}

	@Override
	protected void initView() {
	}

	/**
	 * super runs first. The fields stay null until inflation completes, so the getters return null
	 * before then.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		contentRL = (RelativeLayout) findViewById(R.id.contentRL);
		blankView = (BlankView) findViewById(R.id.blankView);
		contentRL = (RelativeLayout) findViewById(R.id.contentRL);
		topbarView = (TopbarView) findViewById(R.id.topbarView);
		web_error = findViewById(R.id.web_error);
	}

	public RelativeLayout getContentRL() {
		return contentRL;
	}

	/**
	 * Setters only swap the stored reference. The view in the layout is not replaced.
	 */
	public void setContentRL(RelativeLayout contentRL) {
		this.contentRL = contentRL;
	}

	public TopbarView getTopbarView() {
		return topbarView;
	}

	public void setTopbarView(TopbarView topbarView) {
		this.topbarView = topbarView;
	}
	
	/**
	 * GONE, unlike INVISIBLE, releases the bar's height to the content below.
	 */
	public void setTopbarShow(boolean isShow) {
		topbarView.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	public BlankView getBlankView() {
		return blankView;
	}

	public void setBlankView(BlankView blankView) {
		this.blankView = blankView;
	}

	public View getWeb_error() {
		return web_error;
	}
	
}
