package com.cydetia.view.feed.provider;

import com.cydetia.android.base.exception.AppException;

import java.util.List;

/**
 * The plaza blocks last received from the server, kept on the device per user and community so
 * that the plaza can be shown before (or without) the network.
 */
public interface WidgetsReceiveProvider {

	/** The stored blocks, or null when nothing was stored. */
	public List<PlazaWidget> list(String communityID) throws AppException;

	/** Replaces the stored blocks. */
	public void save(String communityID, List<PlazaWidget> widgets) throws AppException;

	/** Takes the feed out of the stored blocks; returns whether it was there. */
	public boolean removeFeed(String communityID, String feedID) throws AppException;
}
