package com.cydetia.view.other.model;

import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.feed.model.TopicPreset;
import com.cydetia.view.feed.model.TransformCard;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * A feed being written or waiting to be sent, with everything needed to send it again.
 */
public class UploadFeedBean implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Local id of the message in the send queue.
	 */
	public String feedID;

	public String userID;

	public String communityID;

	/**
	 * Where the editor was opened from (0 new feed, 1/6 forward ...).
	 */
	public int from;

	/**
	 * The feed to send.
	 */
	public MFeed feed;

	/**
	 * The forwarded feed.
	 */
	public MFeed orgFeed;

	/**
	 * 0 public, 1 persons, 2 groups.
	 */
	public int rangeType;

	/**
	 * Chosen people: id to name.
	 */
	public Map<String, String> persons;

	/**
	 * Chosen groups: id to name.
	 */
	public Map<String, String> groups;

	/**
	 * People mentioned with @: id to name.
	 */
	public Map<String, String> atPersons;

	public String topicPresetID;

	/**
	 * The preset the feed is written with.
	 */
	public TopicPreset mTopicPreset;

	/**
	 * The card shared with the feed.
	 */
	public TransformCard transformCard;

	/**
	 * Files to send along.
	 */
	public List<FileBean> fileList;
}
