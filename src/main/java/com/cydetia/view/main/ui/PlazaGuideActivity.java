/*
 * Shows a guide overlay that a tap on the outside area dismisses. Its middle image, img2, appears
 * only when the isPlaza extra is true. processLogic moves img2 so its left edge sits 35dp left of
 * the screen's horizontal centre.
 */
package com.cydetia.view.main.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cydetia.mobile.android.tools.DensityUtil;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.other.util.ScreenUtil;
import com.cydetia.view.tianan.R;

/**
 * 广场引导activity
 */
public class PlazaGuideActivity extends CydetiaBaseActivity {

	RelativeLayout outside_rl;
	ImageView img1, img2, img3;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.view_plaza_guide);
		this.setCanLog(false);
	}

	@Override
	protected void findView() {
		boolean isPlaza = getIntent().getBooleanExtra("isPlaza", false);
		outside_rl = (RelativeLayout) findViewById(R.id.outside);
		img1 = (ImageView) findViewById(R.id.img1);
		img2 = (ImageView) findViewById(R.id.img2);
		img3 = (ImageView) findViewById(R.id.img3);
		// The extra defaults to false, so callers that omit it get the guide without img2.
		if (!isPlaza) {
			img2.setVisibility(View.GONE);
		}
	}

	@Override
	protected void setListener() {
		outside_rl.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.outside:
			finish();
			overridePendingTransition(0, 0);
			break;
		}
	}

	@Override
	protected void processLogic() {
		int screenWidthPx = ScreenUtil.getScreenWidth(mContext);
		// The centring is worked out in dp. If px2dip gives 360 for the width, half is 180 and the
		// left margin becomes dip2px of 145dp.
		int screenWidthDp = DensityUtil.px2dip(mContext, screenWidthPx);
		int halfWidthDp = screenWidthDp / 2;
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) img2.getLayoutParams();
		lp.setMargins(DensityUtil.dip2px(mContext, halfWidthDp - 35), 0, 0, 0);
	}

	@Override
	public String getPageID() {
		return null;
	}
}
