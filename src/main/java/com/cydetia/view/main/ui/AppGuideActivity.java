/*
 * Shows a guide overlay with logging off that closes, without a transition animation, when its
 * outer layout is tapped, and places two hint images above the bottom edge at offsets taken from a
 * four-way split of the screen width.
 */
package com.cydetia.view.main.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cydetia.mobile.android.tools.DensityUtil;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.other.util.ScreenUtil;
import com.cydetia.view.tianan.R;

public class AppGuideActivity extends CydetiaBaseActivity {

	// 引导层
	RelativeLayout outside_rl;
	ImageView img1, img2;

	// 页面装载
	@Override
	protected void loadLayout() {
		setContentView(R.layout.view_app_guide);
		setCanLog(false);
	}

	// 获取控件
	@Override
	protected void findView() {
		outside_rl = (RelativeLayout) findViewById(R.id.outside);
		img1 = (ImageView) findViewById(R.id.img1);
		img2 = (ImageView) findViewById(R.id.img2);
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
			overridePendingTransition(0, 0);
			break;
		}
	}

	@Override
	protected void processLogic() {

		// Screen width in dp split into four equal columns with integer division; a 360dp-wide
		// screen gives 90.
		int tabWidth = DensityUtil.px2dip(mContext, ScreenUtil.getScreenWidth(mContext)) / 4;

		RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) img1.getLayoutParams();
		// Left margin is the first column's centre less 17dp: 90 / 2 - 17 = 28dp, with a 10dp
		// bottom margin.
		layoutParams1.setMargins(DensityUtil.dip2px(mContext, tabWidth / 2 - 17), 0, 0,
				DensityUtil.dip2px(mContext, 10));

		RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) img2.getLayoutParams();
		// Same rule at the third column's centre: 90 * 2.5 - 17 = 208dp.
		layoutParams2.setMargins(DensityUtil.dip2px(mContext, (float) (tabWidth * 2.5) - 17), 0, 0,
				DensityUtil.dip2px(mContext, 10));
	}

	@Override
	public String getPageID() {
		return null;
	}

}
