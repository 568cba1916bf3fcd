package com.cydetia.view.feed.callback;

import com.cydetia.mobile.esn.model.feed.MLocation;

/**
 * Told which place the user picked on the map or in the list of nearby places.
 */
public interface IMapChoosedCallBack {

	public void onChoosed(MLocation loc);
}
