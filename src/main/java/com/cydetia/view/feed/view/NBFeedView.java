package com.cydetia.view.feed.view;

import android.content.Context;
import android.view.View;

import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.feed.model.MViewFeed;
import com.cydetia.view.other.context.GlobalApplication;

/**
 * A forward of, or a reply to, a shared object (info type 5, sub type 1 or 2): the feed's own
 * text only (no pictures, sounds or files), and below it the shared object as a blog card.
 */
public class NBFeedView extends DefaultFeedView {

	public NBFeedView(Context context, GlobalApplication applicationContext, Integer profileType) {
		super(context, applicationContext, profileType);
	}


	@Override
	public void setupContentFwdView(MViewFeed viewFeed) {
		MFeed feed = viewFeed.getFeed();
		feed_message_fwd.setVisibility(View.GONE);
		showBlog(feed_blog_fwd, timeline_tag_fwd, title_iv_fwd, title_tv_fwd, blog_img_fwd, summary_tv_fwd,
				feed.getContentFwd(), feed.getTagNamesFwd());
	}
}
