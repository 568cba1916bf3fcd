package com.cydetia.view.feed.callback;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.feed.ui.CommentActivity;
import com.cydetia.view.other.cache.DJCacheUtil;

/**
 * The reply button of a feed row: opens the comment editor for the feed (CATEGORY 0, a comment on
 * the feed itself, as from the detail page).
 */
public class CommentOnClickListener implements View.OnClickListener {

	private MFeed mFeed;
	private Context mContext;

	public CommentOnClickListener(MFeed feed, Context context) {
		this.mFeed = feed;
		this.mContext = context;
	}

	@Override
	public void onClick(View v) {
		if (mFeed == null) {
			return;
		}
		MLogger.onEvent(mContext, DJCacheUtil.readCommunityID(), "FeedComment");
		Intent commentIntent = new Intent(mContext, CommentActivity.class);
		commentIntent.putExtra("CATEGORY", 0);
		commentIntent.putExtra("mFeed", mFeed);
		if (!(mContext instanceof android.app.Activity)) {
			commentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		mContext.startActivity(commentIntent);
	}
}
