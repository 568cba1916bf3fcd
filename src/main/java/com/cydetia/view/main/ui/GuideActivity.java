/*
 * Shows a plain guide overlay with logging turned off; tapping its outer layout finishes the
 * screen without a transition animation, and it has no further logic or page ID.
 */
package com.cydetia.view.main.ui;

import android.view.View;
import android.widget.RelativeLayout;

import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.tianan.R;

public class GuideActivity extends CydetiaBaseActivity {

	// 引导层
	RelativeLayout outside_rl;

	// 页面装载
	@Override
	protected void loadLayout() {
		setContentView(R.layout.view_guide);
		setCanLog(false);
	}

	// 获取控件
	@Override
	protected void findView() {
		outside_rl = (RelativeLayout) findViewById(R.id.outside);
	}

	// 设置监听
	@Override
	protected void setListener() {
		outside_rl.setOnClickListener(this);
	}

	// 事件方法
	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.outside:
			this.finish();
			// Passing 0 for both animations suppresses the exit transition, so the overlay
			// disappears at once.
			overridePendingTransition(0, 0);
			break;
		}
	}

	@Override
	protected void processLogic() {
	}

	@Override
	public String getPageID() {
		return null;
	}

}
