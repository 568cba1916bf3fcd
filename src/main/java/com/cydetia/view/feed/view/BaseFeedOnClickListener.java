package com.cydetia.view.feed.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedAction;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.util.Constants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Click listener on a feed or a part of it. By default a click marks the feed as read by the
 * current user ({@link #readFeed(MFeed, Context)}); the buttons that do something else (favourite,
 * praise) switch that off. Subclasses call super.onClick first.
 */
public class BaseFeedOnClickListener implements View.OnClickListener {

	protected MFeed feed;

	protected Context mContext;

	private final boolean readOnClick;

	public BaseFeedOnClickListener(MFeed feed, Context context) {
		this(feed, context, true);
	}

	/**
	 * @param readOnClick whether a click marks the feed as read
	 */
	public BaseFeedOnClickListener(MFeed feed, Context context, boolean readOnClick) {
		this.feed = feed;
		this.mContext = context;
		this.readOnClick = readOnClick;
	}

	@Override
	public void onClick(View v) {
		if (readOnClick) {
			readFeed(feed, mContext);
		}
	}

	/**
	 * Marks a feed as read by the current user, once: a feed already read is left alone. The read
	 * flag and count change at once and the "feed" broadcast (type "feed_read") tells the lists;
	 * the server is told in the background, and on success the local copy of the feed is updated.
	 */
	public static void readFeed(final MFeed feed, Context context) {
		if (feed == null || context == null || feed.getFeedID() == null) {
			return;
		}
		MFeedAction read = feed.getRead();
		if (read != null) {
			if (read.isOperated()) {
				return;
			}
			read.setOperated(true);
			Integer count = read.getCount();
			read.setCount(count == null ? 1 : count + 1);

			Intent intent = new Intent();
			intent.setAction("feed");
			List<String> type = new ArrayList<String>();
			type.add(Constants.FEED_READ);
			intent.putExtra("type", (Serializable) type);
			intent.putExtra("feed", feed);
			context.sendBroadcast(intent);
		}

		final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		final String communityID = DJCacheUtil.readCommunityID();
		ServiceFactory.getFeedActionService(appContext).readFeed(feed.getFeedID(), communityID,
				new DataCallbackHandler<Void, Void, MReturnObject>() {
					@Override
					public void onSuccess(MReturnObject result) {
						ServiceFactory.getFeedService(appContext).updateFeed(communityID, feed);
					}
				});
	}
}
