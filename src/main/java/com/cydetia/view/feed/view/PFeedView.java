/*
 * Shows a pushed rich-text feed in the push part and hides the message and blog parts. The title
 * comes from the feed's rich text, the summary from the feed's content as plain text, and the
 * cover is loaded as a thumbnail. The pinned row shows the rich-text title instead of the content.
 */
package com.cydetia.view.feed.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedRichText;
import com.cydetia.view.common.net.UrlUtil;
import com.cydetia.view.feed.model.MViewFeed;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.other.util.SpannableUtil;
import com.cydetia.view.tianan.R;

/**
 * A pushed rich-text feed (info type 13): its title, a summary of its text and its cover picture,
 * in the push part of the feed view (R.id.feed_push holding R.id.feed_push_title,
 * R.id.feed_push_summary and the ImageView R.id.feed_push_iv).
 */
public class PFeedView extends DefaultFeedView {

	/** Size code of a thumbnail in the picture download address. */
	private static final int PICTURE_SIZE_THUMB = 3;

	public PFeedView(Context context, GlobalApplication applicationContext, Integer profileType) {
		super(context, applicationContext, profileType);
	}


	@Override
	public void setupContentView(MViewFeed viewFeed) {
		MFeed feed = viewFeed.getFeed();
		// Rich text may be null; the title is then empty and the cover is hidden.
		MFeedRichText richText = feed.getText();
		feed_message.setVisibility(View.GONE);
		feed_blog.setVisibility(View.GONE);
		feed_push.setVisibility(View.VISIBLE);

		// Each of these views is null-checked below, so a layout without one of them still fills
		// the others.
		TextView title = (TextView) feed_push.findViewById(R.id.feed_push_title);
		TextView summary = (TextView) feed_push.findViewById(R.id.feed_push_summary);
		ImageView cover = (ImageView) feed_push.findViewById(R.id.feed_push_iv);

		if (title != null) {
			title.setText(richText != null ? StringUtil.filterNull(richText.getTitle()) : "");
		}
		if (summary != null) {
			// An empty result hides the summary rather than showing a blank line.
			String text = SpannableUtil.getText(feed.getContent(), true);
			if (StringUtil.isEmpty(text)) {
				summary.setVisibility(View.GONE);
			} else {
				summary.setVisibility(View.VISIBLE);
				summary.setText(text);
			}
		}
		if (cover != null) {
			if (richText != null && !StringUtil.isEmpty(richText.getCoverPicID())) {
				cover.setVisibility(View.VISIBLE);
				// The default picture shows until the loader fills the cover.
				cover.setImageResource(R.drawable.pic_default);
				imageLoader.displayImage(UrlUtil.getPictureDownloadUrl(mContext, mAccessToken,
						DJCacheUtil.readCommunityID(), richText.getCoverPicID(), PICTURE_SIZE_THUMB), cover,
						defaultOptions);
			} else {
				cover.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void setSettopView(MViewFeed viewFeed) {
		MFeedRichText richText = viewFeed.getFeed().getText();
		// A null title is turned into "" by showSettop, so both cases show an empty line.
		showSettop(richText != null ? richText.getTitle() : "");
	}
}
