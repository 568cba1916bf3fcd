/*
 * Records favouriting and unfavouriting of a feed in the locally cached timeline. add and cancel
 * change the given MFeed in place, setting its collection status and count. They then serialize
 * the whole feed to JSON and overwrite the feedJson column of the row keyed by the current person
 * ID, the feed's communityID and its feedID. list always returns null.
 */
package com.cydetia.view.common.favorite.provider.impl;

import android.content.ContentValues;
import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.provider.BaseDBProvider;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.common.favorite.provider.FavoriteProvider;
import com.cydetia.view.other.cache.DJCacheUtil;

/**
 * Updates the cached feed row in cydetia_timeline. Only feedTypeID "1" is handled; other types
 * return null and touch nothing.
 */
public class FavoriteProviderDBImpl extends BaseDBProvider implements
		FavoriteProvider {
	public String table = "cydetia_timeline";
	
	public FavoriteProviderDBImpl(Context context) {
		super(context);
	}
	
	@Override
	public MPageObject<MFeed> list(Integer page, Integer pageSize, String feedID, String communityID) throws AppException {
		return null;
	}

	@Override
	public Integer add(MFeed feed, String feedTypeID) throws AppException {
		Integer collCount = null;
		if("1".equals(feedTypeID)) {
			//动态数据
			String where = "uid=? and communityID=? and feedID=?";
			String[] args = new String[] {DJCacheUtil.readPersonID(mContext), feed.getCommunityID(), feed.getFeedID()};
			
			feed.setCollStatus(1);
			
			// Returns the incremented count or null. A count of 4 stores and returns 5, while a
			// missing count stores 1 but returns null.
			collCount = feed.getCollectionNum();
			int newCount = 1;
			if(collCount != null) {
				collCount = collCount + 1;
				newCount = collCount;
			}
			feed.setCollectionNum(newCount);
			
			ContentValues values = new ContentValues();
			values.put("feedJson", JSONUtil.toJSON(feed));
			update(table, values, where, args);
		}
		return collCount;
	}
	
	@Override
	public Integer cancel(MFeed feed, String feedTypeID)
			throws AppException {
		Integer collCount = null;
		if("1".equals(feedTypeID)) {
			//动态数据
			String where = "uid=? and communityID=? and feedID=?";
			String[] args = new String[] {DJCacheUtil.readPersonID(mContext), feed.getCommunityID(), feed.getFeedID()};
			
			feed.setCollStatus(0);
			
			// The stored count never drops below 0, but the returned value is the raw decrement. A
			// count of 3 stores and returns 2, a count of 0 stores 0 and returns -1, and a missing
			// count stores 0 and returns null.
			collCount = feed.getCollectionNum();
			int newCount = 0;
			if(collCount != null) {
				collCount = collCount - 1;
				if(collCount >= 0) {
					newCount = collCount;
				}
			}
			
			feed.setCollectionNum(newCount);
			ContentValues values = new ContentValues();
			values.put("feedJson", JSONUtil.toJSON(feed));
			update(table, values, where, args);
		}
		return collCount;
	}
}
