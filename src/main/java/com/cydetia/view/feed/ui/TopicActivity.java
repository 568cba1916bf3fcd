/*
 * Shows the feed items of one topic in a pull-to-refresh list and keeps them in step with feed and
 * comment broadcasts. loadLayout reads the token and community from the cache and the topic ID,
 * title and group from the launching intent. processLogic then runs the first load and registers
 * the receiver. Every load goes through loadLvFeedData, whose callback uses the page counts to
 * decide whether more pages may be pulled and whether to replace or extend mTopicList, which the
 * adapter renders directly. curPage and lastTime are shared by the first load, pull-to-refresh and
 * load more, and resetNullNotification picks between the list and the blank hint after each
 * change.
 */
package com.cydetia.view.feed.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.common.widget.MListView;
import com.cydetia.view.feed.adapter.FeedAdapter;
import com.cydetia.view.feed.model.MViewFeed;
import com.cydetia.view.feed.provider.impl.FeedService;
import com.cydetia.view.feed.util.FeedUtil;
import com.cydetia.view.feed.util.MediaPlayerUtil;
import com.cydetia.view.feed.view.BaseFeedView;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.callback.IDataCallback;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.listener.ReloadListener;
import com.cydetia.view.other.util.IntentUtil;
import com.cydetia.view.other.util.ObjUtil;
import com.cydetia.view.other.view.HintView;
import com.cydetia.view.tianan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题详情页
 */
public class TopicActivity extends BaseTopActivity {

	/**
	 * Renders mTopicList directly, so every change to that list is followed by
	 * notifyDataSetChanged.
	 */
	private FeedAdapter mTopicAdapter;
	private List<MViewFeed> mTopicList;
	private String mTopicID;
	private String mTopicTitle;
	private String mAccessToken;
	/**
	 * Page index starting at 1. Refresh and reload reset it to 1, and load more raises it before
	 * the request.
	 */
	private int curPage;
	private String mGroupID;
	private String mCommunityID;
	private FeedService feedService;
	private HintView hintView;
	private ImageView feed_buttn_top;
	private MListView topic_lv;
	// 接收广播
	private MessageReceiver messageReceiver;
	/**
	 * Query time of the last result that was not a load more. It is passed as maxTime on every
	 * load more, and only non-load-more results update it.
	 */
	private String lastTime;

	/**
	 * Counts from the latest successful response; totalPage decides whether pull-to-load stays
	 * enabled.
	 */
	private Long totalNumber;
	private Integer totalPage;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_topic);

		mAccessToken = DJCacheUtil.readToken();
		mCommunityID = DJCacheUtil.readCommunityID();

		Intent intent = getIntent();
		mTopicID = intent.getStringExtra("topicID");
		mTopicTitle = intent.getStringExtra("topicTitle");
		mGroupID = intent.getStringExtra("groupID");

		mTopicList = new ArrayList<MViewFeed>();
		feedService = new FeedService(mContext);
		mTopicAdapter = new FeedAdapter(mApplication, mContext, mTopicList,
				BaseFeedView.FEED_VIEW_TOPIC);
		curPage = 1;
	}

	@Override
	protected void findView() {
		topbarView.setLeftImage(R.drawable.button_back);
		topbarView.setRightImage(R.drawable.button_new);
		topbarView.setTitle(mTopicTitle);

		feed_buttn_top = (ImageView) findViewById(R.id.feed_buttn_top);
		topic_lv = (MListView) findViewById(R.id.topic_lv);
		topic_lv.setRefreshTimeVisiable(false);
		// Load more stays off until a response reports pages beyond the current one.
		topic_lv.setPullLoadEnable(false);
		hintView = (HintView) findViewById(R.id.hint_view);
		hintView.setReloadListener(new ReloadListener() {

			@Override
			public void reloadData() {
				hintView.setState(HintView.STATE_LOADING);
				curPage = 1;
				// The last argument is the action code: 1 for first load or reload, 2 for pull
				// refresh, 3 for load more. Only 3 is handled differently in the callback.
				loadLvFeedData(mAccessToken, curPage, 20, mTopicID, "1",
						mCommunityID, mGroupID, "", 1);
			}
		});
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		topbarView.setRightClickListener(this);
		feed_buttn_top.setOnClickListener(this);

		topic_lv.setXListViewListener(new MListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				curPage = 1;
				loadLvFeedData(mAccessToken, curPage, 20, mTopicID, "1",
						mCommunityID, mGroupID, null, 2);
			}

			@Override
			public void onLoadMore() {
				// The page is raised before the request goes out; onLocaleError steps it back on
				// failure.
				loadLvFeedData(mAccessToken, ++curPage, 20, mTopicID, "1",
						mCommunityID, mGroupID, lastTime, 3);
			}
		});
	}

	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.topbar_left:
			finish();
			break;
		case R.id.topbar_right:
			IntentUtil.insertTopic(mContext, mTopicTitle);
			break;
		case R.id.feed_buttn_top:
			topic_lv.setSelection(0);
			feed_buttn_top.setVisibility(View.GONE);
		default:
			break;
		}
	}

	@Override
	protected void processLogic() {
		topic_lv.setAdapter(mTopicAdapter);
		topic_lv.startListViewRefresh();
		// First load asks for page 1 with an empty maxTime and action 1.
		loadLvFeedData(mAccessToken, curPage, 20, mTopicID, "1", mCommunityID,
				mGroupID, "", 1);

		messageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("feed");
		filter.addAction("comment");
		// Feed and comment broadcasts reach MessageReceiver until onDestroy unregisters it.
		mContext.registerReceiver(messageReceiver, filter);
		// 设置滚动监听器
		topic_lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// The back-to-top button appears only when scrolling stops with the first
					// visible row at position 5 or later.
					if (topic_lv.getFirstVisiblePosition() >= 5) {
						feed_buttn_top.setVisibility(View.VISIBLE);
					} else {
						feed_buttn_top.setVisibility(View.GONE);
					}

					break;
				default:
					break;
				}

			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}

	/**
	 * 加载话题Feed
	 * 
	 * @param accessToken
	 * @param topicID
	 * @param communityID
	 */
	private void loadLvFeedData(final String accessToken, final int page,
			final int count, final String topicID, final String type,
			final String communityID, final String groupID,
			final String maxTime, final int action) {
		// 话题名去掉首尾的#
		String topicName = mTopicTitle;
		// Example: a title of "#news#" is sent as "news"; a title without a # at both ends is sent
		// unchanged.
		if (mTopicTitle.startsWith("#") && mTopicTitle.endsWith("#")) {
			topicName = topicName.substring(1, topicName.length() - 1);
		}
		feedService.getTopicFeed(accessToken, page, count, groupID, topicID,
				topicName, type, communityID, maxTime, new IDataCallback() {
					@Override
					public void onSuccess(Object obj, boolean paramBoolean) {
						// The refresh and load-more indicators are stopped before the result is
						// examined, whatever it holds.
						onLoad();
						if (obj != null) {
							MPageObject<MFeed> mPageObject = (MPageObject<MFeed>) obj;
							totalNumber = mPageObject.getTotalNumber();
							totalPage = mPageObject.getTotalPage();
							// A page past the server's totalPage adds nothing. Loading more is
							// switched off. A load more keeps the items shown, other actions
							// empty the list.
							if (curPage > totalPage) {
								topic_lv.setPullLoadEnable(false);
								if (action != 3) {
									mTopicList.clear();
									mTopicAdapter.notifyDataSetChanged();
								}
								resetNullNotification();
								return;
							}
							// Example: with totalPage 3, pages 1 and 2 leave load more on and page
							// 3 turns it off.
							if (curPage == totalPage) {
								topic_lv.setPullLoadEnable(false);
							} else {
								topic_lv.setPullLoadEnable(true);
							}
							// Any action other than load more replaces the shown items and records
							// a new lastTime. Media playback is stopped because the items playing
							// it are dropped.
							if (action != 3) {
								mTopicList.clear();
								lastTime = mPageObject.getQueryTime();
								MediaPlayerUtil.stop();
							}
							mTopicList.addAll(ObjUtil
									.convertFeedToViewFeed(mPageObject
											.getContent()));
							mTopicAdapter.notifyDataSetChanged();
						}
						// Also reached when obj is null; the list is kept and only the hint is
						// updated.
						resetNullNotification();
					}

					@Override
					public void onRequestError(Object msg, boolean paramBoolean) {
						onLoad();
						// A request error hides the list and shows the error hint, whose reload
						// listener starts again from page 1.
						resetWebError();
					}

					@Override
					public void onNoNetwork(String msg, boolean paramBoolean) {
						resetWebError();
						onLoad();

					}

					@Override
					public void onLocaleError(String msg, boolean paramBoolean) {
						// Only the loading indicators are stopped here, and a failed load more steps
						// the page back. The hint view is left as it was.
						if (action == 3) {
							curPage--;
						}
						onLoad();
					}
				});
	}

	private void resetWebError() {
		// INVISIBLE keeps the list's layout space while the hint shows.
		topic_lv.setVisibility(View.INVISIBLE);
		hintView.setVisibility(View.VISIBLE);
		hintView.setState(HintView.STATE_ERROR);
	}

	/**
	 * 空通知
	 */
	private void resetNullNotification() {
		topic_lv.setVisibility(View.VISIBLE);
		// An empty list shows the blank hint over the list instead of an empty view.
		if (mTopicList.size() == 0) {
			hintView.setVisibility(View.VISIBLE);
			hintView.setState(HintView.STATE_BLANK);
		} else {
			hintView.setVisibility(View.GONE);
		}
	}

	private void onLoad() {
		topic_lv.stopRefresh();
		topic_lv.stopLoadMore();

	}

	@Override
	protected void onDestroy() {
		// Clearing the field after unregistering keeps a repeat call from unregistering twice.
		if (messageReceiver != null) {
			unregisterReceiver(messageReceiver);
			messageReceiver = null;
		}
		super.onDestroy();
	}

	private class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// For feed broadcasts, both the feed and the list of type strings must be present, or
			// the broadcast is ignored.
			if ("feed".equals(action)) {
				MFeed feed = (MFeed) intent.getSerializableExtra("feed");
				List<String> type = (List<String>) intent
						.getSerializableExtra("type");
				if (type == null || feed == null) {
					return;
				}
				// A delete removes the matching item and may leave the list empty, hence the hint
				// check. Any other type updates the item in place.
				if (type.contains("feed_delete")) {
					if (FeedUtil.deleteFeed(feed.getFeedID(), mTopicList)) {
						mTopicAdapter.notifyDataSetChanged();
						resetNullNotification();
					}
				} else {
					if (FeedUtil.refreshFeed(feed, mTopicList)) {
						mTopicAdapter.notifyDataSetChanged();
					}
				}

			} else if ("comment".equals(action)) {

				String type = intent.getStringExtra("type");
				if ("message_send_success".equals(type)) {
					String feedID = intent.getStringExtra("feedID");
					// A sent comment raises the comment count of the matching feed; the adapter
					// redraws only if a match was found.
					if (FeedUtil.addFeedCommentNum(feedID, mTopicList)) {
						mTopicAdapter.notifyDataSetChanged();
					}
				}

			}
		}
	}

	@Override
	public String getPageID() {
		// Fixed page ID, independent of which topic is shown.
		return "TopicFeedList";
	}

	@Override
	public String getTagName() {
		return mTopicTitle;
	}
}
