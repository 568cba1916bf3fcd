/*
 * Activity base that wraps every content layout in a shared frame with a top bar, a content area
 * and a blank placeholder view. setContentView builds that frame, inflates the subclass layout
 * into the content area and finds the error view and retry button there; findViewById is
 * redirected to the content area. Theme refreshes recolor the top bar, and the blank view is shown
 * for empty data.
 */
package com.cydetia.view.main.base;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.cydetia.view.common.skin.ThemeEngine;
import com.cydetia.view.main.view.TopFrameView;
import com.cydetia.view.main.view.TopbarView;
import com.cydetia.view.other.view.BlankView;
import com.cydetia.view.tianan.R;

import java.util.List;

public abstract class BaseTopActivity extends CydetiaBaseActivity {

	protected RelativeLayout contentRL;
	protected TopbarView topbarView;
	protected View contentView;
	protected BlankView blankView;
	protected View web_error;
	protected Button button_try_again;
	protected TopFrameView topFrameView;

	public void setContentView(int layoutResID) {
		topFrameView = (TopFrameView) inflater.inflate(R.layout.frame_top_frame, null);
		topbarView = topFrameView.getTopbarView();
		contentRL = topFrameView.getContentRL();
		blankView = topFrameView.getBlankView();
		// With a parent given, inflate attaches the layout and returns the parent, so contentView
		// is contentRL; the given layout must contain web_error for the next lookup.
		contentView = inflater.inflate(layoutResID, contentRL);
		web_error=findViewById(R.id.web_error);
		button_try_again=(Button) web_error.findViewById(R.id.button_try_again);
		super.setContentView(topFrameView);
	}

	public View findViewById(int id) {
		return contentRL.findViewById(id);
	}

	@Override
	protected void refreshTheme() {
		super.refreshTheme();
		skinManager.setTopbarView(topbarView,
				ThemeEngine.getInstance().getColor("portalThemeColor", R.color.topbar_blue));
	}
	
	/**
	 * @brief 监测是否有数据
	 */
	public <T> void resetNullNotification(List<T> list) {
		if (list == null || list.size() == 0) {
			blankView.setVisibility(View.VISIBLE);
		} else {
			blankView.setVisibility(View.GONE);
		}
	}

	public void showBlank(String icon, String text) {
		blankView.setVisibility(View.VISIBLE);
		blankView.setBlankIcon(icon);
		blankView.setBlankText(text);
	}

	public void hideBlank() {
		blankView.setVisibility(View.GONE);
	}
}
