package com.cydetia.view.feed.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.esn.model.attachment.MAttachment;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedWeb;
import com.cydetia.mobile.esn.model.feed.MLocation;
import com.cydetia.view.common.ui.FileActivity;
import com.cydetia.view.common.webview.ui.WebActivity;
import com.cydetia.view.feed.model.MViewFeed;
import com.cydetia.view.feed.model.ViewType;
import com.cydetia.view.tianan.R;

import java.util.List;

/**
 * Helpers of the feed views: which view draws a feed, and the location, web link and file rows
 * below a feed's text.
 */
public class FeedViewUtils {

	/**
	 * The kind of view that draws the feed: rich text pushes (info type 13) ViewTypeP, shared
	 * blogs (info type 2 or 5, sub type 0) ViewTypeBB, forwards of and replies to them (sub type 1
	 * or 2) ViewTypeNB, everything else ViewTypeDefault.
	 */
	public static ViewType viewTypeWithFeed(MFeed feed) {
		if (feed == null) {
			return ViewType.ViewTypeDefault;
		}
		String infoType = feed.getInfoType();
		String subType = feed.getSubType();
		if ("13".equals(infoType)) {
			return ViewType.ViewTypeP;
		}
		if ("2".equals(infoType) || "5".equals(infoType)) {
			if ("0".equals(subType)) {
				return ViewType.ViewTypeBB;
			}
			if ("1".equals(subType) || "2".equals(subType)) {
				return ViewType.ViewTypeNB;
			}
		}
		return ViewType.ViewTypeDefault;
	}

	/**
	 * Wraps a feed for a feed view.
	 */
	public static MViewFeed feedToViewFeed(MFeed feed) {
		MViewFeed viewFeed = new MViewFeed();
		viewFeed.setFeed(feed);
		return viewFeed;
	}

	/**
	 * Height in pixels of the list's rows (headers and footers included) and dividers, measured at
	 * the list's width.
	 */
	public static int countPullLvHeight(ListView listView) {
		if (listView == null) {
			return 0;
		}
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return 0;
		}
		int width = listView.getWidth() - listView.getPaddingLeft() - listView.getPaddingRight();
		int widthSpec = width > 0 ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
				: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int total = 0;
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			View item = adapter.getView(i, null, listView);
			if (item == null) {
				continue;
			}
			if (item.getLayoutParams() == null) {
				// the list's own kind: headers and footers measured here are laid out by the list later
				item.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			item.measure(widthSpec, heightSpec);
			total += item.getMeasuredHeight();
		}
		if (count > 1) {
			total += listView.getDividerHeight() * (count - 1);
		}
		return total;
	}

	/**
	 * Shows the feed's places (R.layout.list_location rows) in the container, or hides the
	 * container when there are none.
	 */
	public static void setupLocation(Context context, MFeed feed, LinearLayout container, List<MLocation> locations) {
		if (container == null) {
			return;
		}
		container.removeAllViews();
		if (locations == null || locations.isEmpty()) {
			container.setVisibility(View.GONE);
			return;
		}
		container.setVisibility(View.VISIBLE);
		for (MLocation location : locations) {
			if (location == null) {
				continue;
			}
			View row = View.inflate(context, R.layout.list_location, null);
			TextView name = (TextView) row.findViewById(R.id.location_name);
			String text = !TextUtils.isEmpty(location.getName()) ? location.getName() : location.getAddr();
			name.setText(text == null ? "" : text);
			container.addView(row);
		}
	}

	/**
	 * Shows the feed's web links and forms (R.layout.list_form rows) in the container, or hides
	 * it when there are none. A tap opens the page in WebActivity.
	 */
	public static void setupFeedWeb(final Context context, MFeed feed, String feedID, LinearLayout container,
			List<MFeedWeb> webs) {
		if (container == null) {
			return;
		}
		container.removeAllViews();
		if (webs == null || webs.isEmpty()) {
			container.setVisibility(View.GONE);
			return;
		}
		container.setVisibility(View.VISIBLE);
		for (final MFeedWeb web : webs) {
			if (web == null) {
				continue;
			}
			View row = View.inflate(context, R.layout.list_form, null);
			TextView name = (TextView) row.findViewById(R.id.form_name);
			TextView detail = (TextView) row.findViewById(R.id.form_detail);
			name.setText(!TextUtils.isEmpty(web.getTitle()) ? web.getTitle() : (web.getUrl() == null ? "" : web.getUrl()));
			if (TextUtils.isEmpty(web.getSummary())) {
				detail.setVisibility(View.GONE);
			} else {
				detail.setVisibility(View.VISIBLE);
				detail.setText(web.getSummary());
			}
			row.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (TextUtils.isEmpty(web.getUrl())) {
						return;
					}
					Intent intent = new Intent(context, WebActivity.class);
					intent.putExtra("web_url", web.getUrl());
					intent.putExtra("title", web.getTitle());
					context.startActivity(intent);
				}
			});
			container.addView(row);
		}
	}

	/**
	 * Shows the feed's files (R.layout.list_file rows: icon, name, size) in the container, or
	 * hides it when there are none. A tap opens the file in FileActivity.
	 */
	public static void setupFeedFiles(final Context context, final MFeed feed, LinearLayout container,
			List<MAttachment> files) {
		if (container == null) {
			return;
		}
		container.removeAllViews();
		if (files == null || files.isEmpty()) {
			container.setVisibility(View.GONE);
			return;
		}
		container.setVisibility(View.VISIBLE);
		for (final MAttachment file : files) {
			if (file == null) {
				continue;
			}
			View row = View.inflate(context, R.layout.list_file, null);
			ImageView icon = (ImageView) row.findViewById(R.id.file_icon);
			TextView name = (TextView) row.findViewById(R.id.file_name);
			TextView size = (TextView) row.findViewById(R.id.file_size);
			FileUtil.fileView(context, icon, file.getFileSuffix(), "45");
			name.setText(file.getFileName() == null ? "" : file.getFileName());
			if (file.getFileSize() != null) {
				size.setVisibility(View.VISIBLE);
				size.setText(FileUtil.FormetFileSize(file.getFileSize()));
			} else {
				size.setVisibility(View.GONE);
			}
			row.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, FileActivity.class);
					intent.putExtra("CATEGORY", FileActivity.FILE_TRANFORM);
					intent.putExtra("mAttachment", file);
					if (feed != null) {
						intent.putExtra("sourceID", feed.getFeedID());
						intent.putExtra("sourceType", feed.getInfoType());
					}
					context.startActivity(intent);
				}
			});
			container.addView(row);
		}
	}
}
