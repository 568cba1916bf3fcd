/*
 * Shows the current user's favourite feeds for the current community as a paged list that grows on
 * pull-up, kept in step with broadcasts from other screens. Setup is split across the base
 * activity's hooks: the service and receiver are set up in loadLayout, views are found in
 * findView, listeners are wired in setListener, and page 1 is started in processLogic. Every load
 * goes through loadFavorites, whose callback fills feedList, records the page and turns load-more
 * on or off. feedList is shared by the adapter and the receiver, which removes, refreshes or
 * updates entries in it, and resetNullNotification chooses between the list and the blank hint.
 */
package com.cydetia.view.me.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedRange;
import com.cydetia.view.common.favorite.service.FavoriteService;
import com.cydetia.view.common.widget.MUListView;
import com.cydetia.view.feed.adapter.FeedAdapter;
import com.cydetia.view.feed.model.MViewFeed;
import com.cydetia.view.feed.util.FeedUtil;
import com.cydetia.view.feed.util.FeedViewUtils;
import com.cydetia.view.feed.view.BaseFeedView;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.listener.ReloadListener;
import com.cydetia.view.other.view.HintView;
import com.cydetia.view.tianan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's favourite feeds, page by page. A feed taken out of the favourites or deleted (the
 * "feed" broadcast of the detail screen) leaves the list.
 */
public class PersonFavActivity extends BaseTopActivity {

	/**
	 * Page size sent with each request; a page that comes back with fewer items than this ends
	 * loading more.
	 */
	private static final int PAGE_SIZE = 20;

	private MUListView timeline_lv;
	private HintView hintView;
	private FeedAdapter adapter;
	/**
	 * Backing list of the adapter, also edited by the receiver; it is final so the adapter keeps
	 * the same instance.
	 */
	private final List<MViewFeed> feedList = new ArrayList<MViewFeed>();
	private FavoriteService favoriteService;
	private String mCommunityID;
	/**
	 * Last page loaded successfully; it starts at 0 and is set only in onSuccess, so load-more
	 * after a failure asks for the same page again.
	 */
	private int page;
	private MessageReceiver messageReceiver;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_person_fav);
		favoriteService = ServiceFactory.getFavoriteService(mContext);
		mCommunityID = DJCacheUtil.readCommunityID();
		messageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("feed");
		filter.addAction("feedrange");
		filter.addAction("comment");
		// Registered on the context for the feed, feedrange and comment actions; onDestroy
		// unregisters it.
		mContext.registerReceiver(messageReceiver, filter);
	}

	@Override
	protected void findView() {
		topbarView.setLeftImage(R.drawable.button_back);
		topbarView.setTitle(R.string.str_person_fav);
		timeline_lv = (MUListView) findViewById(R.id.timeline_lv);
		hintView = (HintView) findViewById(R.id.hint_view);
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		timeline_lv.setXListViewListener(new MUListView.IXListViewListener() {
			@Override
			public void onLoadMore() {
				// Asks for the page after the last one loaded; for example, after page 2 has
				// loaded this asks for page 3.
				loadFavorites(page + 1);
			}
		});
		hintView.setReloadListener(new ReloadListener() {
			@Override
			public void reloadData() {
				hintView.setState(HintView.STATE_LOADING);
				// A reload always restarts from page 1, so its success replaces the list.
				loadFavorites(1);
			}
		});
	}

	@Override
	protected void processLogic() {
		adapter = new FeedAdapter(mApplication, mContext, feedList, BaseFeedView.FEED_VIEW_PERSON_FAV);
		// Load-more stays off until a loaded page shows there may be more.
		timeline_lv.setPullLoadEnable(false);
		timeline_lv.setAdapter(adapter);
		hintView.setBlankText(getString(R.string.no_fav));
		hintView.setVisibility(View.VISIBLE);
		hintView.setState(HintView.STATE_LOADING);
		loadFavorites(1);
	}

	private void loadFavorites(final int requestPage) {
		String lastFeedID = null;
		// For later pages the last shown feed's ID goes along as a cursor; page 1, or an empty
		// list, sends null.
		if (requestPage > 1 && !feedList.isEmpty()) {
			MViewFeed last = feedList.get(feedList.size() - 1);
			lastFeedID = last.getFeed() == null ? null : last.getFeed().getFeedID();
		}
		favoriteService.list(requestPage, PAGE_SIZE, lastFeedID, mCommunityID,
				new DefaultDataCallbackHandler<Void, Void, MPageObject<MFeed>>() {
					@Override
					public void onSuccess(MPageObject<MFeed> result) {
						timeline_lv.stopLoadMore();
						// Page 1 replaces the list and later pages append to it; clearing here
						// rather than before the request keeps the old items on screen while
						// loading and after a failure.
						if (requestPage == 1) {
							feedList.clear();
						}
						List<MFeed> content = result == null ? null : result.getContent();
						if (content != null) {
							for (MFeed feed : content) {
								// Null items are skipped, and each remaining feed is converted to
								// its view model.
								if (feed != null) {
									feedList.add(FeedViewUtils.feedToViewFeed(feed));
								}
							}
						}
						page = requestPage;
						Integer totalPage = result == null ? null : result.getTotalPage();
						// More pages are offered only when this page came back full and the
						// server's total, if given, is not yet reached; for example, 20 items on
						// page 3 of 3 turns load-more off, while 20 items with no total keeps it
						// on.
						timeline_lv.setPullLoadEnable(content != null && content.size() >= PAGE_SIZE
								&& (totalPage == null || page < totalPage));
						adapter.notifyDataSetChanged();
						resetNullNotification();
					}

					@Override
					public void onError(AppException e) {
						timeline_lv.stopLoadMore();
						// With nothing on screen the error hint, with its reload, takes over;
						// otherwise the list stays and a toast shows the message.
						if (feedList.isEmpty()) {
							hintView.setVisibility(View.VISIBLE);
							hintView.setState(HintView.STATE_ERROR);
						} else {
							showShortToast(e.getMessage());
						}
					}
				});
	}

	private void resetNullNotification() {
		// Shows the blank hint when the list is empty and hides the hint otherwise; it is called
		// after loads and after removals.
		if (feedList.isEmpty()) {
			hintView.setVisibility(View.VISIBLE);
			hintView.setState(HintView.STATE_BLANK);
		} else {
			hintView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onClickEvent(View v) {
		if (v.getId() == R.id.topbar_left) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// The null check skips unregistering when no receiver is held, and clearing the field
		// stops a second unregister.
		if (messageReceiver != null) {
			mContext.unregisterReceiver(messageReceiver);
			messageReceiver = null;
		}
		super.onDestroy();
	}

	@Override
	public String getPageID() {
		return "PersonFav";
	}

	private class MessageReceiver extends BroadcastReceiver {
		@SuppressWarnings("unchecked")
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("feed".equals(action)) {
				MFeed feed = (MFeed) intent.getSerializableExtra("feed");
				List<String> type = (List<String>) intent.getSerializableExtra("type");
				// A feed broadcast carries the changed feed and a list of change types; if either
				// is missing, the broadcast is dropped.
				if (feed == null || type == null) {
					return;
				}
				// Deletion or leaving the favourites removes the feed by ID; any other type
				// refreshes the matching entry in place. The adapter is notified only when the
				// list actually changed.
				if (type.contains("feed_delete") || type.contains("feed_favorite_cancel")) {
					if (FeedUtil.deleteFeed(feed.getFeedID(), feedList)) {
						adapter.notifyDataSetChanged();
						resetNullNotification();
					}
				} else if (FeedUtil.refreshFeed(feed, feedList)) {
					adapter.notifyDataSetChanged();
				}
			} else if ("comment".equals(action)) {
				// A comment sent successfully on a shown feed raises that feed's comment count.
				if ("message_send_success".equals(intent.getStringExtra("type"))
						&& FeedUtil.addFeedCommentNum(intent.getStringExtra("feedID"), feedList)) {
					adapter.notifyDataSetChanged();
				}
			} else if ("feedrange".equals(action)) {
				// A new range for a feed is added to the matching entry, if that feed is in the
				// list.
				if (FeedUtil.addFeedRange(intent.getStringExtra("feedID"),
						(MFeedRange) intent.getSerializableExtra("range"), feedList)) {
					adapter.notifyDataSetChanged();
				}
			}
		}
	}
}
