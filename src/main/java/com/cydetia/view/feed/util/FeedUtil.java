package com.cydetia.view.feed.util;

import com.cydetia.mobile.esn.model.attachment.MAttachment;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedRange;
import com.cydetia.mobile.esn.model.feed.MFeedRichText;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.view.app.model.PortalFeed;
import com.cydetia.view.feed.model.MViewFeed;
import com.cydetia.view.feed.model.ViewType;
import com.cydetia.view.other.util.SpannableUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the feed and group lists of the screens in step with changes reported by broadcasts. The
 * feed lists may hold MViewFeed or MFeed items; items of other kinds are skipped, and items that
 * are lists themselves (sections of the plaza) are searched as well. Each method returns true when
 * it changed something, so the caller knows whether to redraw.
 */
public class FeedUtil {

	/**
	 * Puts the changed feed in place of the item with the same feed ID.
	 */
	@SuppressWarnings("unchecked")
	public static boolean refreshFeed(MFeed feed, List<?> list) {
		if (feed == null || feed.getFeedID() == null || list == null) {
			return false;
		}
		boolean changed = false;
		for (int i = 0; i < list.size(); i++) {
			Object item = list.get(i);
			if (item instanceof MViewFeed) {
				MViewFeed viewFeed = (MViewFeed) item;
				if (viewFeed.getFeed() != null && feed.getFeedID().equals(viewFeed.getFeed().getFeedID())) {
					viewFeed.setFeed(feed);
					changed = true;
				}
			} else if (item instanceof MFeed) {
				if (feed.getFeedID().equals(((MFeed) item).getFeedID())) {
					((List<Object>) list).set(i, feed);
					changed = true;
				}
			} else if (item instanceof List) {
				changed |= refreshFeed(feed, (List<?>) item);
			}
		}
		return changed;
	}

	/**
	 * Removes the items of the feed.
	 */
	public static boolean deleteFeed(String feedID, List<?> list) {
		if (feedID == null || list == null) {
			return false;
		}
		boolean changed = false;
		for (int i = list.size() - 1; i >= 0; i--) {
			Object item = list.get(i);
			if (item instanceof List) {
				changed |= deleteFeed(feedID, (List<?>) item);
			} else {
				MFeed feed = feedOf(item);
				if (feed != null && feedID.equals(feed.getFeedID())) {
					list.remove(i);
					changed = true;
				}
			}
		}
		return changed;
	}

	/**
	 * Counts one more comment on the feed.
	 */
	public static boolean addFeedCommentNum(String feedID, List<?> list) {
		if (feedID == null || list == null) {
			return false;
		}
		boolean changed = false;
		for (Object item : list) {
			if (item instanceof List) {
				changed |= addFeedCommentNum(feedID, (List<?>) item);
			} else {
				MFeed feed = feedOf(item);
				if (feed != null && feedID.equals(feed.getFeedID())) {
					Integer num = feed.getCommentsNum();
					feed.setCommentsNum(num == null ? 1 : num + 1);
					changed = true;
				}
			}
		}
		return changed;
	}

	/**
	 * Gives the feed its new range (the people or group it is addressed to).
	 */
	public static boolean addFeedRange(String feedID, MFeedRange range, List<?> list) {
		if (feedID == null || range == null || list == null) {
			return false;
		}
		boolean changed = false;
		for (Object item : list) {
			if (item instanceof List) {
				changed |= addFeedRange(feedID, range, (List<?>) item);
			} else {
				MFeed feed = feedOf(item);
				if (feed != null && feedID.equals(feed.getFeedID())) {
					feed.setRange(range);
					changed = true;
				}
			}
		}
		return changed;
	}

	/**
	 * Removes the group with the ID.
	 */
	public static boolean deleteGroup(String groupID, List<MGroup> list) {
		if (groupID == null || list == null) {
			return false;
		}
		boolean changed = false;
		for (int i = list.size() - 1; i >= 0; i--) {
			MGroup group = list.get(i);
			if (group != null && groupID.equals(group.getgID())) {
				list.remove(i);
				changed = true;
			}
		}
		return changed;
	}

	/**
	 * Puts the changed group in place of the group with the same ID. Returns false when the list
	 * does not hold it.
	 */
	public static boolean refreshGroup(MGroup group, List<MGroup> list) {
		if (group == null || group.getgID() == null || list == null) {
			return false;
		}
		boolean changed = false;
		for (int i = 0; i < list.size(); i++) {
			MGroup item = list.get(i);
			if (item != null && group.getgID().equals(item.getgID())) {
				list.set(i, group);
				changed = true;
			}
		}
		return changed;
	}

	/**
	 * The feeds as the portal page lists them: author, a one-line text, time and the first
	 * picture. A null list gives an empty list.
	 */
	public static List<PortalFeed> convertFeedToPortal(List<MFeed> feeds) {
		List<PortalFeed> list = new ArrayList<PortalFeed>();
		if (feeds == null) {
			return list;
		}
		for (MFeed feed : feeds) {
			if (feed == null) {
				continue;
			}
			PortalFeed portalFeed = new PortalFeed();
			portalFeed.setFeedID(feed.getFeedID());
			portalFeed.setInfoType(feed.getInfoType());
			if (feed.getAuthor() != null) {
				portalFeed.setAuthorID(feed.getAuthor().getAuthID());
				portalFeed.setAuthorName(feed.getAuthor().getAuthName());
			}
			portalFeed.setPublishTime(feed.getPublishTime());
			MFeedRichText richText = feed.getText();
			if (FeedViewUtils.viewTypeWithFeed(feed) == ViewType.ViewTypeP && richText != null) {
				portalFeed.setContent(richText.getTitle());
				portalFeed.setPicID(richText.getCoverPicID());
			} else {
				portalFeed.setContent(SpannableUtil.getText(feed.getContent(), true));
				List<MAttachment> pics = feed.getPics();
				if (pics != null && pics.size() > 0 && pics.get(0) != null) {
					portalFeed.setPicID(pics.get(0).getFileID());
				}
			}
			list.add(portalFeed);
		}
		return list;
	}

	private static MFeed feedOf(Object item) {
		if (item instanceof MViewFeed) {
			return ((MViewFeed) item).getFeed();
		}
		if (item instanceof MFeed) {
			return (MFeed) item;
		}
		return null;
	}
}
