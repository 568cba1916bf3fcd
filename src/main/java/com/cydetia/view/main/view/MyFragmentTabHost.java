package com.cydetia.view.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.view.common.skin.ThemeEngine;
import com.cydetia.view.common.widget.IconView;
import com.cydetia.view.main.callback.IRefreshView;
import com.cydetia.view.main.model.TabModel;
import com.cydetia.view.main.util.ConfigManager;
import com.cydetia.view.other.view.FragmentTabHost;
import com.cydetia.view.tianan.R;

import java.util.Iterator;
import java.util.List;

/**
 * 应用模块里面使用的底部FragmentTabHost
 */
public class MyFragmentTabHost extends FragmentTabHost implements
		IRefreshView, View.OnTouchListener {

	private OnTabListener tabListener;
	private String mCurrentTag;
	private Context mContext;

	public MyFragmentTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}

	/**
	 * Listeners get the previous tag, which is null on the first change. mCurrentTag must be
	 * updated before refreshView(), because the highlight colour is chosen by comparing against
	 * it.
	 */
	@Override
	public void onTabChanged(String tabId) {
		if (tabListener != null) {
			tabListener.onTabChanged(mCurrentTag, tabId);
		}
		mCurrentTag = tabId;
		refreshView();
		setupIcon(tabId);
		super.onTabChanged(tabId);
	}

	public void refreshView() {
		setupTabIconColor();
	}

	/**
	 * Only the tab whose tag equals mCurrentTag gets the theme colour; all others get the normal
	 * colour. While mCurrentTag is null, every tab is drawn normal.
	 */
	public void setupTabIconColor() {
		TabWidget tabWidget = getTabWidget();
		for (int i = 0; i < tabWidget.getTabCount(); i++) {
			View childTabViewAt = tabWidget.getChildTabViewAt(i);
			IconView icon = (IconView) childTabViewAt.findViewById(R.id.icon);
			TextView title = (TextView) childTabViewAt.findViewById(R.id.title);
			if (mCurrentTag != null && mCurrentTag.equals(childTabViewAt.getTag())) {
				icon.setTextColor(ThemeEngine.getInstance().getColor("portalThemeColor", R.color.topbar_blue));
				title.setTextColor(ThemeEngine.getInstance().getColor("portalThemeColor", R.color.topbar_blue));				
			} else {
				icon.setTextColor(getResources().getColor(R.color.tab_icon_normal));
				title.setTextColor(getResources().getColor(R.color.tab_icon_normal));
			}		
		}

	}
	
	
	public void setupTabName() {
		TabWidget tabWidget = getTabWidget();
		for (int i = 0; i < tabWidget.getTabCount(); i++) {
			View view_tabhost = tabWidget.getChildTabViewAt(i);
			TextView title = (TextView) view_tabhost.findViewById(R.id.title);
			// The view id was set to the tab index in setupTabItem, so titles are looked up per
			// index.
			int id = view_tabhost.getId();	
			title.setText(ConfigManager.getTitle(mContext, id));
		}
	}	
	
	/**
	 * Rebuilds all tabs from the list. An empty list hides the whole host. defaultPosition must be
	 * a valid list index. It only decides which icon is drawn selected.
	 */
	public void setupTabItem(List<TabModel> tabModelList, int defaultPosition) {
		clearAllTabs();
		if (tabModelList.size() > 0) {
			setVisibility(View.VISIBLE);
			Iterator<TabModel> iterator = tabModelList.iterator();
			while (iterator.hasNext()) {
				TabModel tabModel = iterator.next();
				// The tab index is used three ways: as the tab tag, as the indicator's id and as
				// the indicator's tag. Icon, title and badge lookups rely on all three matching.
				TabHost.TabSpec tab = this.newTabSpec(tabModel.getTabIndex().toString());
				View view_tabhost = LayoutInflater.from(mContext).inflate(
						R.layout.view_tabhost, null);
				view_tabhost.setId(tabModel.getTabIndex());
				view_tabhost.setTag(tabModel.getTabIndex().toString());
				tab.setIndicator(view_tabhost);
				// The empty content view is only a placeholder; the page shown is the fragment
				// class passed to addTab.
				tab.setContent(new TabHost.TabContentFactory() {
					
					@Override
					public View createTabContent(String tag) {
						return new View(mContext);
					}
				});
				
				// Needed so onTouch can detect a tap on the tab that is already selected.
				view_tabhost.setOnTouchListener(this);
				this.addTab(tab, tabModel.getTabClazz(), null);
			}
			setupTabName();
			setupIcon(String.valueOf(tabModelList.get(defaultPosition).getTabIndex()));
		} else {
			setVisibility(View.GONE);
		}
	}
	
	public void setupTabItem(List<TabModel> tabModelList) {
		setupTabItem(tabModelList, 0);
	}

	public void setupIcon(String tag) {
		// An empty or non-numeric tag falls back to index 1.
		int tabIndex = 1;
		if(StringUtil.isNotEmpty(tag)) {
			try {
				tabIndex = Integer.parseInt(tag);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		String pkgName = mContext.getPackageName();
		
		TabWidget tabWidget = getTabWidget();
		for (int i = 0; i < tabWidget.getTabCount(); i++) {
			View view_tabhost = tabWidget.getChildTabViewAt(i);
			IconView icon = (IconView) view_tabhost.findViewById(R.id.icon);
			
			int id = view_tabhost.getId();
			String logoStr = null;
			// Only ids 1 to 4 have icon names.
			switch(id) {
				case 1:
					logoStr = "app";
					break;
				case 2:
					logoStr = "message";
					break;
				case 3:
					logoStr = "me";
					break;
				case 4:
					logoStr = "contact";
					break;
			}
			
			
			if(tabIndex == view_tabhost.getId()) {
				// The icon text comes from a string resource named "icon_<name>_selected" or
				// "icon_<name>_normal" in the app's own package.
				icon.setText(getResources().getIdentifier("icon_"+logoStr+"_selected", "string", pkgName));
			} else {
				icon.setText(getResources().getIdentifier("icon_"+logoStr+"_normal", "string", pkgName));
			}
		}
	}

	public interface OnTabListener {
		public void onTabChanged(String oldTag, String newTag);
	}

	public void setTabListener(OnTabListener tabListener) {
		this.tabListener = tabListener;
	}

	/**
	 * A press on the already current tab is reported as onTabChanged(current, current) and
	 * consumed. Returning true stops the tab host from handling that tap any further. Taps on
	 * other tabs return false, so normal switching proceeds.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean result = false;
		int action = event.getAction();
		if(action == MotionEvent.ACTION_DOWN) {
			if(v.getTag() != null && v.getTag().equals(mCurrentTag)) {
				if (tabListener != null) {
					tabListener.onTabChanged(mCurrentTag, mCurrentTag);
				}
				result = true;
			}
		}
		return  result;
	}

	/**
	 * 设置消息的红点提醒
	 */
	public void setNotificationVisibility(String tag) {
		for (int i = 0; i < getTabWidget().getTabCount(); i++) {
			View tabViewAt = getTabWidget().getChildTabViewAt(i);
			// Only the tab tagged "2" carries the unread views.
			if (tabViewAt.getTag() != null && tabViewAt.getTag().equals("2"))// 消息
			{
				View unread_ll = tabViewAt.findViewById(R.id.unread_ll);
				// The dot is hidden while the passed tag is "2" and shown for any other tag. tag
				// must not be null.
				unread_ll.setVisibility((tag.equals("2") ? View.INVISIBLE
						: View.VISIBLE));
			}
		}
	}

	/**
	 * 设置消息的未读数量提示
	 */
	public void setNotificationCount(String totalCount) {
		for (int i = 0; i < getTabWidget().getTabCount(); i++) {
			View tabViewAt = getTabWidget().getChildTabViewAt(i);
			if (tabViewAt.getTag() != null && tabViewAt.getTag().equals("2"))// 消息
			{
				TextView unread_notification = (TextView) tabViewAt
						.findViewById(R.id.unread_notification);
				
				// A null or blank count hides the badge; INVISIBLE keeps its layout space.
				if (StringUtil.isNotBlank(totalCount)) {
					unread_notification.setText(totalCount);
					unread_notification.setVisibility(View.VISIBLE);
				} else {
					unread_notification.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

}
