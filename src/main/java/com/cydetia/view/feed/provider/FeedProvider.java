package com.cydetia.view.feed.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.esn.model.attachment.MAttachment;
import com.cydetia.mobile.esn.model.comment.MComment;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.other.model.UploadCommentBean;
import com.cydetia.view.other.model.UploadFeedBean;

import java.io.File;
import java.util.List;

/**
 * Feeds on the server. Every call is a blocking HTTP request (run it off the main thread) and
 * throws AppException on a server or network error.
 */
public interface FeedProvider {

	/**
	 * The community timeline, newest first (home_timeline). Null arguments are not sent.
	 *
	 * @param sinceTime only feeds published after this query time
	 * @param maxTime only feeds published up to this query time (the anchor of a load-more)
	 * @param tagID only feeds of this topic preset / tag
	 * @param tagName only feeds carrying this tag name
	 */
	public MPageObject<MFeed> findTimelineFeed(String communityID, Integer page, Integer count, String sinceTime, String maxTime,
			String groupID, String attentionCategoryID, String tagID, String tagName) throws AppException;

	/** One feed with its actions (feed_show). */
	public MFeed findFeed(String communityID, String feedID) throws AppException;

	/** Feeds whose text contains the keyword (search_feed_show). */
	public MPageObject<MFeed> searchFeed(String communityID, String keyword, Integer page, Integer count) throws AppException;

	/** Uploads one attachment file (file_upload, multipart field "file"); returns its server record. */
	public MAttachment uploadFile(String communityID, File file, Integer fileType) throws AppException;

	/**
	 * Publishes a queued feed (feed_create). The files of the bean must have been uploaded
	 * already: their server records come in pics, sounds and files.
	 */
	public MFeed createFeed(UploadFeedBean uploadFeedBean, List<MAttachment> pics, List<MAttachment> sounds, List<MAttachment> files)
			throws AppException;

	/** Publishes a queued comment on a feed (comment_create); returns the stored comment. */
	public MComment createComment(UploadCommentBean uploadCommentBean) throws AppException;
}
