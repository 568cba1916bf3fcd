package com.cydetia.view.feed.view;

import android.content.Context;
import android.view.View;

import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.feed.model.MViewFeed;
import com.cydetia.view.other.context.GlobalApplication;

/**
 * A shared object (blog ...; info type 5, sub type 0): a card with the object's tag, title and
 * summary, read from the feed's JSON content (FeedContent). No pictures, sounds or files.
 */
public class BFeedView extends DefaultFeedView {

	public BFeedView(Context context, GlobalApplication applicationContext, Integer profileType) {
		super(context, applicationContext, profileType);
	}


	@Override
	public void setupContentView(MViewFeed viewFeed) {
		MFeed feed = viewFeed.getFeed();
		feed_message.setVisibility(View.GONE);
		feed_push.setVisibility(View.GONE);
		showBlog(feed_blog, timeline_tag, title_iv, title_tv, blog_img, summary_tv, feed.getContent(),
				feed.getTagNames());
	}

	@Override
	protected void setSettopView(MViewFeed viewFeed) {
		showSettop(blogTitle(viewFeed.getFeed().getContent()));
	}
}
