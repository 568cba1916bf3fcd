/*
 * Runs a community's feed operations in the background: each method starts an MAsyncTask whose
 * doBackground result goes to the given handler, or to none for updateFeed and removeFeed.
 * insertAllMessageToDB stores every feed as JSON in the feed table and rewrites the timeline
 * relations in list order. listAllMessageInDB walks those relations back, rebuilds each MFeed from
 * its stored JSON, and prunes relations whose feed row is gone. Timeline pages, single feeds and
 * search go to the remote providers from ProviderFactory. Search history goes to the local search
 * provider. Stored rows are built by toDB, so writer and reader share one JSON form.
 */
package com.cydetia.view.feed.service.impl;

import android.content.Context;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.feed.dto.FeedRelation;
import com.cydetia.view.feed.model.FeedSearchModel;
import com.cydetia.view.feed.model.MFeedDB;
import com.cydetia.view.feed.provider.FeedDBProvider;
import com.cydetia.view.feed.provider.FeedRelationProvider;
import com.cydetia.view.feed.service.FeedService;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.other.cache.DJCacheUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The local timeline is kept like the portal feed lists: every feed once in the feed table, and
 * the order of the timeline as feed relations of the list type {@link #TYPE_TIMELINE}.
 */
public class FeedServiceImpl extends BaseService implements FeedService {

	/** Relation type of the community timeline (portal lists use their topic preset ID). */
	public static final String TYPE_TIMELINE = "home_timeline";

	public FeedServiceImpl(Context context) {
		super(context);
	}

	@Override
	public void listAllMessageInDB(final String communityID, DataCallbackHandler<Void, Void, List<MFeed>> handler) {
		// The whole read runs off the calling thread; the handler gets the list, which is empty
		// rather than null when no relation exists.
		new MAsyncTask<Void, Void, List<MFeed>>(handler, mContext) {
			@Override
			protected List<MFeed> doBackground(Void... params) {
				FeedRelationProvider relationProvider = ProviderFactory.getFeedRelationDBProvider(mContext);
				FeedDBProvider feedDBProvider = ProviderFactory.getFeedDBProvider(mContext);
				List<MFeed> feeds = new ArrayList<MFeed>();
				// Feeds come out in the order the relation provider returns the timeline
				// relations.
				List<FeedRelation> relations = relationProvider.findFeedByType(communityID, TYPE_TIMELINE);
				if (relations != null) {
					for (FeedRelation relation : relations) {
						MFeedDB db = feedDBProvider.find(relation.getFeedID(), communityID);
						// A row with empty JSON counts as missing, the same as no row, and its
						// relation is removed while the loop runs.
						if (db != null && StringUtil.isNotEmpty(db.getFeedJson())) {
							feeds.add(JSONUtil.parseJSON(db.getFeedJson(), MFeed.class));
						} else {
							// the feed is gone: drop the dangling relation
							relationProvider.clearRelationByFeedID(communityID, relation.getFeedID());
						}
					}
				}
				return feeds;
			}
		}.execute();
	}

	@Override
	public void insertAllMessageToDB(final String communityID, final List<MFeed> feeds, DataCallbackHandler<Void, Void, Void> handler) {
		new MAsyncTask<Void, Void, Void>(handler, mContext) {
			@Override
			protected Void doBackground(Void... params) {
				// The person ID is read when the task runs, so every row and relation written here
				// carries the same user.
				String uid = DJCacheUtil.readPersonID(mContext);
				FeedDBProvider feedDBProvider = ProviderFactory.getFeedDBProvider(mContext);
				FeedRelationProvider relationProvider = ProviderFactory.getFeedRelationDBProvider(mContext);
				List<FeedRelation> relations = new ArrayList<FeedRelation>();
				if (feeds != null) {
					// Only stored feeds take a number: for [a, null, b], a gets seq 0 and b gets
					// seq 1, so the sequence has no gaps.
					int seq = 0;
					for (MFeed feed : feeds) {
						if (feed == null || StringUtil.isEmpty(feed.getFeedID())) {
							continue;
						}
						MFeedDB db = toDB(uid, communityID, feed);
						// Deleting first means an earlier row of the same feed is replaced instead
						// of sitting beside the new one.
						feedDBProvider.deleteFeed(db);
						feedDBProvider.insertFeed(db);
						FeedRelation relation = new FeedRelation();
						relation.setcID(communityID);
						relation.setuID(uid);
						relation.setFeedID(feed.getFeedID());
						relation.setSeq(seq++);
						relation.setType(TYPE_TIMELINE);
						relations.add(relation);
					}
				}
				// Runs even when feeds is null or every entry was skipped; the timeline relations
				// are then saved from an empty list.
				relationProvider.deleteAndSave(communityID, TYPE_TIMELINE, relations);
				feedDBProvider.clearRelation(communityID);
				return null;
			}
		}.execute();
	}

	@Override
	public void findTimelineFeed(final String communityID, final Integer page, final Integer count, final String sinceTime,
			final String maxTime, final String groupID, final String attentionCategoryID, final String tagID, final String tagName,
			DataCallbackHandler<Void, Void, MPageObject<MFeed>> handler) {
		new MAsyncTask<Void, Void, MPageObject<MFeed>>(handler, mContext) {
			@Override
			protected MPageObject<MFeed> doBackground(Void... params) {
				// All filters go to the HTTP provider unchanged; the page object it returns is
				// what the handler receives.
				return ProviderFactory.getFeedHttpProvider(mContext).findTimelineFeed(communityID, page, count, sinceTime, maxTime,
						groupID, attentionCategoryID, tagID, tagName);
			}
		}.execute();
	}

	@Override
	public void findFeed(final String communityID, final String feedID, DataCallbackHandler<Void, Void, MFeed> handler) {
		new MAsyncTask<Void, Void, MFeed>(handler, mContext) {
			@Override
			protected MFeed doBackground(Void... params) {
				return ProviderFactory.getFeedHttpProvider(mContext).findFeed(communityID, feedID);
			}
		}.execute();
	}

	@Override
	public void updateFeed(final String communityID, final MFeed feed) {
		// Nothing is queued for a null feed or one without an ID, since the row could not be
		// matched.
		if (feed == null || StringUtil.isEmpty(feed.getFeedID())) {
			return;
		}
		// serialized now, so later changes on the caller's object do not leak into the copy
		final MFeedDB db = toDB(DJCacheUtil.readPersonID(mContext), communityID, feed);
		// With a null handler, no caller learns whether the update succeeded.
		new MAsyncTask<Void, Void, Void>(null, mContext) {
			@Override
			protected Void doBackground(Void... params) {
				ProviderFactory.getFeedDBProvider(mContext).updateFeed(db);
				return null;
			}
		}.execute();
	}

	@Override
	public void removeFeed(final String communityID, final String feedID) {
		if (StringUtil.isEmpty(feedID)) {
			return;
		}
		// the plaza copy (preferences) is changed at once, so a plaza reload right after sees it gone
		ProviderFactory.getWidgetsReceiveProvider(mContext).removeFeed(communityID, feedID);
		new MAsyncTask<Void, Void, Void>(null, mContext) {
			@Override
			protected Void doBackground(Void... params) {
				// Only the user, community and feed ID are set on the row passed to deleteFeed; no
				// JSON is built for a delete.
				MFeedDB db = new MFeedDB();
				db.setUid(DJCacheUtil.readPersonID(mContext));
				db.setCommunityID(communityID);
				db.setFeedID(feedID);
				// The timeline relation is cleared before the feed row is deleted.
				ProviderFactory.getFeedRelationDBProvider(mContext).clearRelationByFeedID(communityID, feedID);
				ProviderFactory.getFeedDBProvider(mContext).deleteFeed(db);
				return null;
			}
		}.execute();
	}

	@Override
	public void searchFeed(final String communityID, final String keyword, final Integer page, final Integer count,
			DataCallbackHandler<Void, Void, MPageObject<MFeed>> handler) {
		new MAsyncTask<Void, Void, MPageObject<MFeed>>(handler, mContext) {
			@Override
			protected MPageObject<MFeed> doBackground(Void... params) {
				// The search goes to the remote search provider; the local history is not touched
				// here.
				return ProviderFactory.getFeedSearchRemoteProvider(mContext).searchFeed(communityID, keyword, page, count);
			}
		}.execute();
	}

	@Override
	public void listSearchHistory(final String communityID, DataCallbackHandler<Void, Void, List<FeedSearchModel>> handler) {
		new MAsyncTask<Void, Void, List<FeedSearchModel>>(handler, mContext) {
			@Override
			protected List<FeedSearchModel> doBackground(Void... params) {
				return ProviderFactory.getFeedSearchProvider(mContext).list(communityID);
			}
		}.execute();
	}

	@Override
	public void saveSearchHistory(final String communityID, final String searchText, DataCallbackHandler<Void, Void, FeedSearchModel> handler) {
		new MAsyncTask<Void, Void, FeedSearchModel>(handler, mContext) {
			@Override
			protected FeedSearchModel doBackground(Void... params) {
				// The handler gets the model the provider returns for the saved text.
				return ProviderFactory.getFeedSearchProvider(mContext).save(communityID, searchText);
			}
		}.execute();
	}

	@Override
	public void delOneHistory(final String id, DataCallbackHandler<Void, Void, Boolean> handler) {
		new MAsyncTask<Void, Void, Boolean>(handler, mContext) {
			@Override
			protected Boolean doBackground(Void... params) {
				// An entry is deleted by its own id alone, with no community ID.
				return ProviderFactory.getFeedSearchProvider(mContext).delete(id);
			}
		}.execute();
	}

	@Override
	public void clearSearchHistory(final String communityID, DataCallbackHandler<Void, Void, Integer> handler) {
		new MAsyncTask<Void, Void, Integer>(handler, mContext) {
			@Override
			protected Integer doBackground(Void... params) {
				return ProviderFactory.getFeedSearchProvider(mContext).clear(communityID);
			}
		}.execute();
	}

	/**
	 * The full feed is serialized at call time, and listAllMessageInDB parses this same JSON back
	 * into an MFeed.
	 */
	private static MFeedDB toDB(String uid, String communityID, MFeed feed) {
		MFeedDB db = new MFeedDB();
		db.setUid(uid);
		db.setCommunityID(communityID);
		db.setFeedID(feed.getFeedID());
		db.setFeedJson(JSONUtil.toJSON(feed));
		return db;
	}
}
