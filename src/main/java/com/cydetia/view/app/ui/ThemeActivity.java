/*
 * Shows a paged, pull-to-refresh timeline of feeds filtered by one tag or preset menu, and keeps
 * it in sync with feed changes broadcast elsewhere in the app. loadLayout resolves the menu and
 * tag from intent extras, creates feedList and registers the receiver. findView, setListener and
 * processLogic then read that state, so loadLayout must run first. loadLvFeedData asks the feed
 * service for a page, and its callback uses an action code to replace or append to feedList, set
 * pull-to-load and swap between the list and the hint view. MessageReceiver patches the loaded
 * feeds in place and refreshes the adapter.
 */
package com.cydetia.view.app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedRange;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.common.widget.MListView;
import com.cydetia.view.feed.adapter.FeedAdapter;
import com.cydetia.view.feed.model.MViewFeed;
import com.cydetia.view.feed.model.TopicPreset;
import com.cydetia.view.feed.util.FeedUtil;
import com.cydetia.view.feed.util.MediaPlayerUtil;
import com.cydetia.view.feed.view.BaseFeedView;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.listener.ReloadListener;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.DateUtil;
import com.cydetia.view.other.util.IntentUtil;
import com.cydetia.view.other.util.ObjUtil;
import com.cydetia.view.other.view.HintView;
import com.cydetia.view.tianan.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ThemeActivity extends BaseTopActivity {

	private String mAccessToken;
	private String mUserID;
	private String mCommunityID;

	private MListView timeline_lv;
	private FeedAdapter adapter;
	private List<MViewFeed> feedList;
	
	private HintView hintView;// 设置当网络链接失败，适配器没数据，服务器无数据的界面
	private ImageView feed_buttn_top;// 回到顶部按钮
	private Long totalNumber;
	private Integer totalPage;
	/**
	 * 1-based index of the last page requested; refreshes reset it to 1 and load-more increments
	 * it before the request.
	 */
	private int curPage = 1;

	private MessageReceiver messageReceiver;

	/**
	 * True when no preset menu with a name was resolved; this hides the create button and
	 * suppresses the "topic" unread broadcast.
	 */
	private boolean isNull = true;
	private String tagID = null;
	private String tagName = null;

	private PresetMenu presetMenu;

	/**
	 * Set only by a first load or pull refresh; it stays null until one succeeds.
	 */
	private String lastTime = null; // 上次加载数据时的系统时间，用已过滤掉新发的微博

	@Override
	protected void loadLayout() {
		// 加载布局
		setContentView(R.layout.activity_theme);

		mAccessToken = DJCacheUtil.readToken();
		mUserID = DJCacheUtil.readPersonID(mContext);
		mCommunityID = DJCacheUtil.readCommunityID();

		// A serialized preset menu takes precedence; otherwise tagID is tried before tagName, so
		// tagName is used for the lookup only when tagID is empty.
		presetMenu = (PresetMenu) getIntent().getSerializableExtra("presetMenu");

		if (presetMenu == null) {
			tagID = getIntent().getStringExtra("tagID");
			tagName = getIntent().getStringExtra("tagName");
			if (StringUtil.isNotEmpty(tagID)) {
				presetMenu = mApplication.menuWithTagID(tagID);
			} else if (StringUtil.isNotEmpty(tagName)) {
				presetMenu = mApplication.menuWithTagName(tagName);
			}
		}

		isNull = presetMenu == null || presetMenu.getmName() == null;

		// When a menu was found, its name and ID replace any tag extras from the intent.
		if (!isNull) {
			tagName = presetMenu.getmName();
			tagID = presetMenu.getmID();
		}

		feedList = new ArrayList<MViewFeed>();
		messageReceiver = new MessageReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("feed");
		intentFilter.addAction("comment");
		intentFilter.addAction("feedrange");
		// Unregistered in onDestroy, which clears the field so it is unregistered only once.
		mContext.registerReceiver(messageReceiver, intentFilter);
	}

	@Override
	protected void findView() {
		// 导航栏相关
		topbarView.setLeftImage(R.drawable.button_back);
		// Uses the tagName resolved in loadLayout, so a menu's name wins over the intent extra.
		topbarView.setTitle(tagName);

		// 返回顶部按钮
		feed_buttn_top = (ImageView) findViewById(R.id.feed_buttn_top);

		timeline_lv = (MListView) findViewById(R.id.timeline_lv);
		// processLogic turns this off again until the first response decides whether more pages
		// exist.
		timeline_lv.setPullLoadEnable(true); // 设置上拉加载可用

		// The create icon appears only when the menu carries a TopicPreset; onClickEvent checks
		// the same condition before opening the editor.
		if (!isNull && presetMenu.getTopicPreset() != null) {
			topbarView.setRightIC(R.string.icon_feed_create);
		}

		// 当网络链接失败，适配器没数据，服务器无数据的界面
		hintView = (HintView) findViewById(R.id.hint_view);
		hintView.setReloadListener(new ReloadListener() {
			@Override
			public void reloadData() {
				hintView.setState(HintView.STATE_LOADING);
				// 重新加载网络数据
				curPage = 1;
				// Restarts from page 1 with action 1, the same request as the first load, so a
				// successful reload replaces the list.
				loadLvFeedData(mAccessToken, mUserID, mCommunityID, curPage, 20, "1,3,5,11,13", "", "",
						"", "", tagID, tagName, 1);
			}
		});
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		topbarView.setRightClickListener(this);
		feed_buttn_top.setOnClickListener(this);
		timeline_lv.setXListViewListener(new MListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// The label shows the time elapsed since the stored previous refresh, and the next
				// line then stores now, so the following refresh measures from this one.
				String content = DateUtil.getDateFot(new Date(), DJCacheUtil.read(mUserID + mCommunityID
						+ "refresh_time"));
				if (StringUtil.isEmpty(content)) {
					content = DateUtil.getDateFot(new Date(), new Date());
				}
				timeline_lv.setRefreshTime(content); // 设置刷新时间
				DJCacheUtil.keep(mUserID + mCommunityID + "refresh_time", DateUtil.getDateYMDHMSSample(new Date()));

				curPage = 1;
				loadLvFeedData(mAccessToken, mUserID, mCommunityID, curPage, 20, "1,3,5,11,13", "", "",
						"", "", tagID, tagName, 2); // 加载数据
			}

			@Override
			public void onLoadMore() {
				// maxTime is lastTime from the last full load, so later pages are anchored to that
				// query time. curPage is advanced before the request.
				loadLvFeedData(mAccessToken, mUserID, mCommunityID, ++curPage, 20, "1,3,5,11,13", "",
						lastTime, "", "", tagID, tagName, 3); // 加载数据
			}
		});

	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.topbar_left:
			finish();
			break;

		case R.id.topbar_right:
			if (!isNull && presetMenu .getTopicPreset() != null) {
				TopicPreset topicPreset = ObjUtil.convertMTopicPresetToLocal(presetMenu .getTopicPreset());
				IntentUtil.openNewIntent(mContext, topicPreset);
				
				MLogger.onEvent(mContext, "Create", "TopicPreset");
			}
			break;
		case R.id.feed_buttn_top:
			// Jumps to the first row and hides the button until a later idle scroll shows it
			// again.
			timeline_lv.setSelection(0);
			feed_buttn_top.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void processLogic() {
		
		String content = DateUtil.getDateFot(new Date(), DJCacheUtil.read(mUserID + mCommunityID
				+ "refresh_time"));
		if (StringUtil.isEmpty(content)) {
			content = DateUtil.getDateFot(new Date(), new Date());
		}
		timeline_lv.setRefreshTime(content); // 设置刷新时间
		DJCacheUtil.keep(mUserID + mCommunityID + "refresh_time", DateUtil.getDateYMDHMSSample(new Date()));

		// 设置Adapter
		adapter = new FeedAdapter(mApplication, mContext, feedList, BaseFeedView.FEED_VIEW_THEME);
		// This one menu code switches the adapter to its picture subtype.
		if (presetMenu != null && "sm.menu.mobile.photograph".equalsIgnoreCase(presetMenu.getCode())) {
			adapter.setSubAdapterType(BaseFeedView.FEED_VIEW_SUBTYPE_PICTURE);
		}
		timeline_lv.setAdapter(adapter);

		curPage = 1;
		// feedList was just created in loadLayout, so this branch runs on entry. Pull-to-load
		// stays off until the callback compares pages.
		if (feedList.size() == 0) {
			timeline_lv.setPullLoadEnable(false);// 禁用上拉加载
			timeline_lv.startListViewRefresh(); // 自动刷新
			loadLvFeedData(mAccessToken, mUserID, mCommunityID, curPage, 20, "1,3,5,11,13", "", "", "", "",
					tagID, tagName, 1);// 1为第一次加载数据
		}
		// 当滑动结束时如果位置靠近0，隐藏之。
		timeline_lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_IDLE:
					// The back-to-top button shows only when the scroll stops with the first
					// visible row at position 5 or later.
					if (timeline_lv.getFirstVisiblePosition() >= 5) {
						feed_buttn_top.setVisibility(View.VISIBLE);
					} else {
						feed_buttn_top.setVisibility(View.GONE);
					}
					break;
				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
	}

	/**
	 * 停止刷新和加载更多。
	 */
	private void onLoad() {
		timeline_lv.stopRefresh();
		timeline_lv.stopLoadMore();
	}

	/**
	 * 从服务器拉取微博Feed
	 * 
	 * @param accessToken
	 * @param userID
	 * @param communityID
	 * @param page
	 * @param count
	 * @param types
	 * @param sinceTime
	 * @param maxTime
	 * @param groupID
	 * @param attentionCategoryID
	 * @param tagID
	 * @param tagName
	 * @param action 1:首次进入页面加载数据 2:下拉加载 3：上滑加载更多
	 */
	private void loadLvFeedData(String accessToken, String userID, final String communityID, final int page, int count,
			String types, String sinceTime, String maxTime, String groupID, String attentionCategoryID, String tagID,
			String tagName, final int action) {

		// The community ID sent is read from the cache, and the page size and tag filters come
		// from the caller.
		ServiceFactory.getFeedService(mContext).findTimelineFeed(DJCacheUtil.readCommunityID(), page, count, sinceTime,
				maxTime, groupID, attentionCategoryID, tagID, tagName,
				new DefaultDataCallbackHandler<Void, Void, MPageObject<MFeed>>(errorHandler) {
					@Override
					public void onSuccess(MPageObject<MFeed> mPageObject) {
						// A null page leaves the list and the loading indicators untouched, but
						// the hint view is still updated below.
						if (mPageObject != null) {
							totalNumber = mPageObject.getTotalNumber(); // Feed条数
							totalPage = mPageObject.getTotalPage(); // 总页数

							switch (action) {
							case 1:// 首次进入
							case 2:// 下拉刷新
								// For actions 1 and 2 curPage is 1. If totalPage is 1 or less,
								// pull-to-load is disabled; if it is 3, it stays enabled.
								if (curPage >= totalPage) {
									timeline_lv.setPullLoadEnable(false);
								} else {
									timeline_lv.setPullLoadEnable(true);
								}

								// 在数据开始加载的时候，清空当前List数据。
								feedList.clear();
								if (mPageObject.getContent() != null) {
									feedList.addAll(ObjUtil.convertFeedToViewFeed(mPageObject.getContent()));
								}
								// Saved so that load-more requests use it as their maxTime.
								lastTime = mPageObject.getQueryTime();
								// Any playing media is stopped before the list content is
								// replaced.
								MediaPlayerUtil.stop();
								adapter.notifyDataSetChanged();
								
								// Only tag or menu pages send the topic_unread broadcast after
								// fresh data arrives.
								if (!isNull) {
									Intent msgIntent = new Intent();
									msgIntent.setAction("topic");
									msgIntent.putExtra("type", "topic_unread");
									mContext.sendBroadcast(msgIntent);
								}
								break;
							case 3:// 上拉加载更多
								// Example: curPage was raised to 4 but totalPage is 3. The user
								// gets a toast and the code returns early, so super.onSuccess is
								// not reached on this path.
								if (curPage > totalPage) {
									onLoad();
									DJToastUtil.showMessage(mContext, "沒有更多数据！");
									timeline_lv.setPullLoadEnable(false);
									resetNullNotification();
									return;
								}
								// The last page was just appended, so further pull-to-load is
								// turned off.
								if (curPage == totalPage) {
									timeline_lv.setPullLoadEnable(false);
								} else {
									timeline_lv.setPullLoadEnable(true);
								}
								// Unlike actions 1 and 2, the content is not null-checked before
								// appending.
								feedList.addAll(ObjUtil.convertFeedToViewFeed(mPageObject.getContent()));
								adapter.notifyDataSetChanged();
								break;
							default:
								break;
							}
							// Stops both the refresh and the load-more indicators, whichever one
							// was active.
							onLoad();
						}
						// 更新通知视图
						resetNullNotification();
						super.onSuccess(mPageObject);
					}

					@Override
					public void onError(AppException ex) {
						// The list is hidden behind the error state; the hint view's reload
						// listener restarts from page 1.
						resetWebError();
						onLoad();
						super.onError(ex);
					}
				});

	}

	private void resetWebError() {
		// 取消Feed显示，设置通知视图
		timeline_lv.setVisibility(View.INVISIBLE);
		hintView.setVisibility(View.VISIBLE);
		hintView.setState(HintView.STATE_ERROR);
	}

	private void resetNullNotification() {
		// 显示Feed，无数据时设置通知视图
		timeline_lv.setVisibility(View.VISIBLE);
		// An empty list, after a load or after a broadcast delete, shows the blank state instead
		// of hiding the hint.
		if (feedList.size() == 0) {
			hintView.setVisibility(View.VISIBLE);
			hintView.setState(HintView.STATE_BLANK);
		} else {
			hintView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		if (messageReceiver != null) {
			unregisterReceiver(messageReceiver);
			messageReceiver = null;
		}
		super.onDestroy();
	}

	@Override
	public String getPageID() {
		return "AppFeedList";
	}

	@Override
	public String getTagName() {
		return tagName;
	}

	/**
	 * Updates the loaded feeds in place from "feed", "feedrange" and "comment" broadcasts. It
	 * notifies the adapter only when the FeedUtil helper reports a change.
	 */
	private class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("feed".equals(action)) {
				MFeed mFeed = (MFeed) intent.getSerializableExtra("feed");
				@SuppressWarnings("unchecked")
				List<String> type = (List<String>) intent.getSerializableExtra("type");
				if (type != null && mFeed != null) {
					// Deletion may empty the list, so only this branch also resets the hint view;
					// any other type replaces the matching feed.
					if (type.contains("feed_delete")) {
						if (FeedUtil.deleteFeed(mFeed.getFeedID(), feedList)) {
							adapter.notifyDataSetChanged();
							resetNullNotification();
						}
					} else {
						// 根据Feed的ID找到对应位置并刷新数据
						if (FeedUtil.refreshFeed(mFeed, feedList)) {
							adapter.notifyDataSetChanged();
						}
					}
				}
			} else if ("feedrange".equals(action)) {
				String feedID = intent.getStringExtra("feedID");
				MFeedRange feedRange = (MFeedRange) intent.getSerializableExtra("range");

				// 根据Feed的ID找到对应位置并更新范围数据
				if (FeedUtil.addFeedRange(feedID, feedRange, feedList)) {
					adapter.notifyDataSetChanged();
				}
			} else if ("comment".equals(action)) {
				String type = intent.getStringExtra("type");
				// Only a successful comment send raises the comment count of the feed it belongs
				// to.
				if ("message_send_success".equals(type)) {
					String feedID = intent.getStringExtra("feedID");
					// 根据评论所属Feed的ID找到对应位置并增加评论数
					if (FeedUtil.addFeedCommentNum(feedID, feedList)) {
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

}
