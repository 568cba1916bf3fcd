/*
 * Describes one tab: an index, an optional icon and name, and the BaseFragment subclass the tab
 * displays.
 */
package com.cydetia.view.main.model;

import com.cydetia.view.main.base.BaseFragment;
import com.cydetia.view.main.util.FragmentIndex;

public class TabModel {

	private Integer tabIcon;
	private String tabName;
	private Integer tabIndex;
	private Class<? extends BaseFragment> tabClazz;

	public TabModel(int index) {
		this.tabIndex = index;
		// The fragment class is looked up from FragmentIndex only here; a later setTabIndex leaves
		// it unchanged, and icon and name stay null until set.
		tabClazz = FragmentIndex.getFragmentClass(index);
	}

	public Integer getTabIndex() {
		return tabIndex;
	}

	public void setTabIndex(Integer tabIndex) {
		this.tabIndex = tabIndex;
	}

	public Integer getTabIcon() {
		return tabIcon;
	}

	public void setTabIcon(Integer tabIcon) {
		this.tabIcon = tabIcon;
	}

	public String getTabName() {
		return tabName;
	}

	public void setTabName(String tabName) {
		this.tabName = tabName;
	}

	public Class<? extends BaseFragment> getTabClazz() {
		return tabClazz;
	}

	public void setTabClazz(Class<? extends BaseFragment> tabClazz) {
		this.tabClazz = tabClazz;
	}
}
