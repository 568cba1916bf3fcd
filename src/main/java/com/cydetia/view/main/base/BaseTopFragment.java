/*
 * Fragment counterpart of the top-bar frame: onCreateView inflates the shared frame, places the
 * layout from getContentView inside its content area and returns the frame, without calling the
 * base onCreateView, so the base mView stays unset. findViewById is final and looks only inside
 * the content area. Theme refreshes recolor the top bar before the base class refreshes registered
 * custom views.
 */
package com.cydetia.view.main.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cydetia.view.common.skin.ThemeEngine;
import com.cydetia.view.main.view.TopFrameView;
import com.cydetia.view.main.view.TopbarView;
import com.cydetia.view.other.view.BlankView;
import com.cydetia.view.tianan.R;

public abstract class BaseTopFragment extends BaseFragment {

	protected RelativeLayout contentRL;
	protected TopbarView topbarView;
	protected View contentView;
	protected BlankView blankView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TopFrameView topFrameView = (TopFrameView) inflater.inflate(R.layout.frame_top_frame, null);
		topbarView = topFrameView.getTopbarView();
		contentRL = topFrameView.getContentRL();
		blankView = topFrameView.getBlankView();
		// With a parent given, inflate attaches the layout and returns the parent, so contentView
		// is contentRL and findViewById searches the whole content area.
		contentView = inflater.inflate(getContentView(), contentRL);
		return topFrameView;
	}

	public final View findViewById(int id) {
		return contentView.findViewById(id);
	}

	@Override
	protected void refreshTheme() {
		skinManager.setTopbarView(topbarView,
				ThemeEngine.getInstance().getColor("portalThemeColor", R.color.topbar_blue));
		super.refreshTheme();
	}
	
	public void setTitle(String title) {
		topbarView.setTitle(title);
	}
	
	public void showBlank(String icon, String text){
		blankView.setVisibility(View.VISIBLE);
		blankView.setBlankIcon(icon);
		blankView.setBlankText(text);
	}
	
	public void hideBlank(){
		blankView.setVisibility(View.GONE);
	}
}
