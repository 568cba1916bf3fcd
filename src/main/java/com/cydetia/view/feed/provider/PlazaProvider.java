package com.cydetia.view.feed.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.esn.model.feed.MFeed;

import java.util.List;

/**
 * The plaza of a community on the server: its block configuration and the hot feeds shown in it.
 */
public interface PlazaProvider {

	/** The configured blocks in display order, without content (plaza_config_show). */
	public List<PlazaWidget> getPlazaConfig(String communityID) throws AppException;

	/** Today's hot feeds; with picture only feeds with pictures (plaza_feed_show). */
	public List<MFeed> findHotFeeds(String communityID, Integer count, boolean picture) throws AppException;

	/** This week's hot feeds (week_hot_feed). */
	public List<MFeed> findWeekHotFeeds(String communityID, Integer count) throws AppException;

	/** This week's hot feeds with pictures (week_hot_pic). */
	public List<MFeed> findWeekHotPics(String communityID, Integer count) throws AppException;
}
