/*
 * Reads, writes and edits the plaza blocks of one community, kept as a JSON string in CacheAppData
 * under a key built from the current person ID. All three methods hold the static LOCK. As a
 * result, removeFeed's read, edit and write of the stored list do not interleave with list or save
 * on any instance of this class.
 */
package com.cydetia.view.feed.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.feed.provider.PlazaWidget;
import com.cydetia.view.feed.provider.WidgetsReceiveProvider;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.google.gson.reflect.TypeToken;

import java.util.Iterator;
import java.util.List;

/**
 * Keeps the plaza blocks as JSON in the app preferences, under a key made of the current person
 * ID, the community ID and "PlazaWidgets".
 */
public class WidgetsReceiveProviderImpl implements WidgetsReceiveProvider {

	/** One lock for all instances: they share the stored blocks. */
	private static final Object LOCK = new Object();

	private Context mContext;

	public WidgetsReceiveProviderImpl(Context context) {
		this.mContext = context;
	}

	@Override
	public List<PlazaWidget> list(String communityID) throws AppException {
		synchronized (LOCK) {
			String json = CacheAppData.read(mContext, key(communityID));
			if (StringUtil.isEmpty(json)) {
				// Nothing stored yields null rather than an empty list; removeFeed relies on that
				// null to return false.
				return null;
			}
			return JSONUtil.parseJSON(json, new TypeToken<List<PlazaWidget>>() {}.getType());
		}
	}

	@Override
	public void save(String communityID, List<PlazaWidget> widgets) throws AppException {
		synchronized (LOCK) {
			// A null list removes the key, so a later list call returns null again.
			if (widgets == null) {
				CacheAppData.remove(mContext, key(communityID));
			} else {
				CacheAppData.keep(mContext, key(communityID), JSONUtil.toJSON(widgets));
			}
		}
	}

	@Override
	public boolean removeFeed(String communityID, String feedID) throws AppException {
		synchronized (LOCK) {
			// list and save take LOCK again; Java monitors are reentrant, so these nested calls do
			// not block.
			List<PlazaWidget> widgets = list(communityID);
			if (widgets == null || feedID == null) {
				return false;
			}
			boolean removed = false;
			for (PlazaWidget widget : widgets) {
				if (widget == null || widget.getFeeds() == null) {
					continue;
				}
				Iterator<MFeed> iterator = widget.getFeeds().iterator();
				while (iterator.hasNext()) {
					MFeed feed = iterator.next();
					if (feed != null && feedID.equals(feed.getFeedID())) {
						iterator.remove();
						removed = true;
					}
				}
			}
			if (removed) {
				// The list is written back only when a feed was removed; every matching feed in
				// every block is dropped in the single pass above.
				save(communityID, widgets);
			}
			return removed;
		}
	}

	private String key(String communityID) {
		return StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(mContext), communityID, "PlazaWidgets");
	}
}
