/*
 * Supplies only the fragment_notsupport layout resource. The data, view, listener, click and logic
 * hooks do nothing, and getPageID returns null.
 */
package com.cydetia.view.main.ui;

import android.os.Bundle;
import android.view.View;

import com.cydetia.view.main.base.BaseFragment;
import com.cydetia.view.tianan.R;

/**
 * 展示暂不支持页面
 */
public class NotSupportFragment extends BaseFragment {

	@Override
	protected int getContentView() {
		return R.layout.fragment_notsupport;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

	}

	@Override
	protected void findView() {

	}

	@Override
	protected void setListener() {

	}

	@Override
	public void onClickEvent(View v) {

	}

	@Override
	protected void processLogic() {

	}

	@Override
	public String getPageID() {
		return null;
	}
}
