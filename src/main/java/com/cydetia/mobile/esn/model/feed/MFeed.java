package com.cydetia.mobile.esn.model.feed;

import com.cydetia.mobile.esn.model.attachment.MAttachment;

import java.io.Serializable;
import java.util.List;

/**
 * A feed (message) of the timeline. A forwarded feed carries the forwarded original in the fields
 * ending in Fwd. Counts are boxed and may be null.
 */
public class MFeed implements Serializable {
	private static final long serialVersionUID = 1L;

	private String feedID;

	private String communityID;

	/**
	 * Kind of feed, see Constants.C_sInfoType_* ("1" feed, "5" shared card, "13" push ...).
	 */
	private String infoType;

	/**
	 * "0" normal, "1" forward, "2" reply (Constants.C_SubInfoType_*).
	 */
	private String subType;

	/**
	 * The text; for some types a JSON object (see FeedContent).
	 */
	private String content;

	private MFeedAuth author;

	/**
	 * Time of publishing as "yyyy-MM-dd HH:mm:ss".
	 */
	private String publishTime;

	/**
	 * Id of the shared object (blog, activity ...) for shared cards.
	 */
	private String sourceInfoID;

	/**
	 * Name of the preset (topic) the feed was written under.
	 */
	private String tagNames;

	/**
	 * The preset of a pushed feed.
	 */
	private MFeedTag tag;

	/**
	 * The rich text part of template and push feeds.
	 */
	private MFeedRichText text;

	/**
	 * Who the feed is sent to.
	 */
	private MFeedRange range;

	/**
	 * Position when the feed is pinned; empty when it is not.
	 */
	private String topSeq;

	/**
	 * Whether replies are allowed (checked for push feeds).
	 */
	private boolean canComment;

	private List<MLocation> lbs;

	private List<MAttachment> pics;

	private List<MAttachment> sounds;

	private List<MAttachment> files;

	private List<MFeedWeb> webs;

	private MFeedAction read;

	private MFeedAction praise;

	/**
	 * 1 when the current person has it as favorite, 0 otherwise.
	 */
	private Integer collStatus;

	/**
	 * How many people have it as favorite.
	 */
	private Integer collectionNum;

	private Integer commentsNum;

	private Integer forwardNum;

	/**
	 * Id of the forwarded feed; empty when this feed is not a forward.
	 */
	private String feedIDFwd;

	/**
	 * State of the forwarded feed: "0" deleted, "2" blocked, otherwise visible.
	 */
	private String feedStatusFwd;

	private String infoTypeFwd;

	private String contentFwd;

	private MFeedAuth authorFwd;

	private String sourceInfoIDFwd;

	private String tagNamesFwd;

	/**
	 * Range of the forwarded feed, sent along when it is a group.
	 */
	private MFeedRange rangeFwd;

	private List<MLocation> lbsFwd;

	private List<MAttachment> picsFwd;

	private List<MAttachment> soundsFwd;

	private List<MAttachment> filesFwd;

	private List<MFeedWeb> websFwd;

	public String getFeedID() {
		return feedID;
	}

	public void setFeedID(String feedID) {
		this.feedID = feedID;
	}

	public String getCommunityID() {
		return communityID;
	}

	public void setCommunityID(String communityID) {
		this.communityID = communityID;
	}

	public String getInfoType() {
		return infoType;
	}

	public void setInfoType(String infoType) {
		this.infoType = infoType;
	}

	public String getSubType() {
		return subType;
	}

	public void setSubType(String subType) {
		this.subType = subType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public MFeedAuth getAuthor() {
		return author;
	}

	public void setAuthor(MFeedAuth author) {
		this.author = author;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public String getSourceInfoID() {
		return sourceInfoID;
	}

	public void setSourceInfoID(String sourceInfoID) {
		this.sourceInfoID = sourceInfoID;
	}

	public String getTagNames() {
		return tagNames;
	}

	public void setTagNames(String tagNames) {
		this.tagNames = tagNames;
	}

	public MFeedTag getTag() {
		return tag;
	}

	public void setTag(MFeedTag tag) {
		this.tag = tag;
	}

	public MFeedRichText getText() {
		return text;
	}

	public void setText(MFeedRichText text) {
		this.text = text;
	}

	public MFeedRange getRange() {
		return range;
	}

	public void setRange(MFeedRange range) {
		this.range = range;
	}

	public String getTopSeq() {
		return topSeq;
	}

	public void setTopSeq(String topSeq) {
		this.topSeq = topSeq;
	}

	public boolean isCanComment() {
		return canComment;
	}

	public void setCanComment(boolean canComment) {
		this.canComment = canComment;
	}

	public List<MLocation> getLbs() {
		return lbs;
	}

	public void setLbs(List<MLocation> lbs) {
		this.lbs = lbs;
	}

	public List<MAttachment> getPics() {
		return pics;
	}

	public void setPics(List<MAttachment> pics) {
		this.pics = pics;
	}

	public List<MAttachment> getSounds() {
		return sounds;
	}

	public void setSounds(List<MAttachment> sounds) {
		this.sounds = sounds;
	}

	public List<MAttachment> getFiles() {
		return files;
	}

	public void setFiles(List<MAttachment> files) {
		this.files = files;
	}

	public List<MFeedWeb> getWebs() {
		return webs;
	}

	public void setWebs(List<MFeedWeb> webs) {
		this.webs = webs;
	}

	public MFeedAction getRead() {
		return read;
	}

	public void setRead(MFeedAction read) {
		this.read = read;
	}

	public MFeedAction getPraise() {
		return praise;
	}

	public void setPraise(MFeedAction praise) {
		this.praise = praise;
	}

	public Integer getCollStatus() {
		return collStatus;
	}

	public void setCollStatus(Integer collStatus) {
		this.collStatus = collStatus;
	}

	public Integer getCollectionNum() {
		return collectionNum;
	}

	public void setCollectionNum(Integer collectionNum) {
		this.collectionNum = collectionNum;
	}

	public Integer getCommentsNum() {
		return commentsNum;
	}

	public void setCommentsNum(Integer commentsNum) {
		this.commentsNum = commentsNum;
	}

	public Integer getForwardNum() {
		return forwardNum;
	}

	public void setForwardNum(Integer forwardNum) {
		this.forwardNum = forwardNum;
	}

	public String getFeedIDFwd() {
		return feedIDFwd;
	}

	public void setFeedIDFwd(String feedIDFwd) {
		this.feedIDFwd = feedIDFwd;
	}

	public String getFeedStatusFwd() {
		return feedStatusFwd;
	}

	public void setFeedStatusFwd(String feedStatusFwd) {
		this.feedStatusFwd = feedStatusFwd;
	}

	public String getInfoTypeFwd() {
		return infoTypeFwd;
	}

	public void setInfoTypeFwd(String infoTypeFwd) {
		this.infoTypeFwd = infoTypeFwd;
	}

	public String getContentFwd() {
		return contentFwd;
	}

	public void setContentFwd(String contentFwd) {
		this.contentFwd = contentFwd;
	}

	public MFeedAuth getAuthorFwd() {
		return authorFwd;
	}

	public void setAuthorFwd(MFeedAuth authorFwd) {
		this.authorFwd = authorFwd;
	}

	public String getSourceInfoIDFwd() {
		return sourceInfoIDFwd;
	}

	public void setSourceInfoIDFwd(String sourceInfoIDFwd) {
		this.sourceInfoIDFwd = sourceInfoIDFwd;
	}

	public String getTagNamesFwd() {
		return tagNamesFwd;
	}

	public void setTagNamesFwd(String tagNamesFwd) {
		this.tagNamesFwd = tagNamesFwd;
	}

	public MFeedRange getRangeFwd() {
		return rangeFwd;
	}

	public void setRangeFwd(MFeedRange rangeFwd) {
		this.rangeFwd = rangeFwd;
	}

	public List<MLocation> getLbsFwd() {
		return lbsFwd;
	}

	public void setLbsFwd(List<MLocation> lbsFwd) {
		this.lbsFwd = lbsFwd;
	}

	public List<MAttachment> getPicsFwd() {
		return picsFwd;
	}

	public void setPicsFwd(List<MAttachment> picsFwd) {
		this.picsFwd = picsFwd;
	}

	public List<MAttachment> getSoundsFwd() {
		return soundsFwd;
	}

	public void setSoundsFwd(List<MAttachment> soundsFwd) {
		this.soundsFwd = soundsFwd;
	}

	public List<MAttachment> getFilesFwd() {
		return filesFwd;
	}

	public void setFilesFwd(List<MAttachment> filesFwd) {
		this.filesFwd = filesFwd;
	}

	public List<MFeedWeb> getWebsFwd() {
		return websFwd;
	}

	public void setWebsFwd(List<MFeedWeb> websFwd) {
		this.websFwd = websFwd;
	}
}
