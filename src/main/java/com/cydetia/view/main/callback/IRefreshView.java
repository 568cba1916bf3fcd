package com.cydetia.view.main.callback;

/**
 * A view that redraws its themed parts itself. Screens keep such views in their customViews list
 * and call refreshView when the theme changes.
 */
public interface IRefreshView {

	/**
	 * Re-applies the current theme to this view.
	 */
	void refreshView();
}
