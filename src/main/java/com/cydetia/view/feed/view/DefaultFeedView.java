package com.cydetia.view.feed.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.common.widget.IconView;
import com.cydetia.view.feed.model.MViewFeed;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.other.model.FeedContent;
import com.cydetia.view.other.util.ResourceUtils;
import com.cydetia.view.other.util.SpannableUtil;
import com.cydetia.view.tianan.R;

/**
 * The common feed (text with pictures, sounds, files, places and links; info types 1, 3 and 11).
 * The text shows with its @names, #topics# and faces as links; a forwarded feed shows below as
 * text, or as a blog card when the original is a shared object (info type 5).
 * <p>
 * Built like every feed view: construct, then {@link #buildView()}, then setFeed.
 */
public class DefaultFeedView extends BaseFeedView {

	public DefaultFeedView(Context context, GlobalApplication applicationContext, Integer profileType) {
		super(context, applicationContext, profileType);
	}


	@Override
	public void setupContentView(MViewFeed viewFeed) {
		MFeed feed = viewFeed.getFeed();
		feed_blog.setVisibility(View.GONE);
		feed_push.setVisibility(View.GONE);
		showText(feed_message, timeline_content, timeline_apostrophe, feed, feed.getContent());
	}

	@Override
	public void setupContentFwdView(MViewFeed viewFeed) {
		MFeed feed = viewFeed.getFeed();
		if ("5".equals(feed.getInfoTypeFwd())) {
			feed_message_fwd.setVisibility(View.GONE);
			showBlog(feed_blog_fwd, timeline_tag_fwd, title_iv_fwd, title_tv_fwd, blog_img_fwd, summary_tv_fwd,
					feed.getContentFwd(), feed.getTagNamesFwd());
		} else {
			feed_blog_fwd.setVisibility(View.GONE);
			showText(feed_message_fwd, timeline_content_fwd, timeline_apostrophe_fwd, feed, feed.getContentFwd());
		}
	}

	@Override
	protected void setSettopView(MViewFeed viewFeed) {
		showSettop(SpannableUtil.getText(viewFeed.getFeed().getContent(), true));
	}

	/**
	 * The pinned row: the pin icon and one line of the feed.
	 */
	protected void showSettop(String summary) {
		settop_icon.setText(R.string.icon_settop);
		settop_content.setText(summary == null ? "" : summary);
	}

	/**
	 * Shows feed text with its links in the message part; empty text hides the part.
	 */
	protected void showText(RelativeLayout message, TextView contentView, TextView apostrophe, MFeed feed,
			String text) {
		if (StringUtil.isEmpty(text)) {
			message.setVisibility(View.GONE);
			return;
		}
		message.setVisibility(View.VISIBLE);
		if (apostrophe != null) {
			apostrophe.setVisibility(View.GONE);
		}
		contentView.setVisibility(View.VISIBLE);
		contentView.setText(SpannableUtil.getSpannableString(mContext, feed, text, feed.getFeedID(), null, true));
	}

	/**
	 * Shows a shared object (blog ...) as a card: its tag with the tag's icon, the title and the
	 * summary, read from the JSON content. Content that cannot be read shows an empty card.
	 */
	protected void showBlog(LinearLayout blog, TextView tag, IconView icon, TextView title, ImageView image,
			TextView summary, String contentJson, String tagNames) {
		blog.setVisibility(View.VISIBLE);
		FeedContent content = null;
		try {
			content = JSONUtil.parseJSON(contentJson, FeedContent.class);
		} catch (AppException e) {
			content = null;
		}
		if (content == null) {
			content = new FeedContent();
		}
		if (tag != null) {
			if (StringUtil.isEmpty(tagNames)) {
				tag.setVisibility(View.GONE);
			} else {
				tag.setVisibility(View.VISIBLE);
				tag.setText(tagNames);
			}
		}
		if (icon != null) {
			String iconName = mApplication != null ? mApplication.getIconByTagNames(tagNames) : null;
			icon.setText(ResourceUtils.getBlogIcon(mContext, iconName));
		}
		if (title != null) {
			title.setText(StringUtil.filterNull(content.title));
		}
		if (image != null) {
			image.setVisibility(View.GONE);
		}
		if (summary != null) {
			if (StringUtil.isEmpty(content.summary)) {
				summary.setVisibility(View.GONE);
			} else {
				summary.setVisibility(View.VISIBLE);
				summary.setText(content.summary);
			}
		}
	}

	/**
	 * The title of a shared object's JSON content, or "" when there is none.
	 */
	protected static String blogTitle(String contentJson) {
		try {
			FeedContent content = JSONUtil.parseJSON(contentJson, FeedContent.class);
			return content != null && content.title != null ? content.title : "";
		} catch (AppException e) {
			return "";
		}
	}
}
