/*
 * Shows a group's space: a header with the group's name, owner, creation date and avatar, followed
 * by one list that switches between four tabs for members, group feeds, group messages and group
 * info. Each tab keeps its own list and adapter. The shared list view is pointed at one of them,
 * while mCategory and curPage track the selected tab and its paging. loadGroup fetches the group
 * first and, depending on the user's status, opens either the feed tab with its first page or the
 * info tab; loadLvGroupData then appends pages into the selected tab's list. A broadcast receiver
 * keeps loaded feeds in step with deletions, edits and new comments, and leaving the screen sends
 * a group broadcast when the info adapter reports a type.
 */
package com.cydetia.view.contact.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.esn.model.common.MError;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedRichText;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.mobile.esn.model.groupInfo.MGroupMessage;
import com.cydetia.mobile.esn.model.groupInfo.MGroupPerson;
import com.cydetia.view.common.net.UrlUtil;
import com.cydetia.view.common.widget.CircleWithCirqueImageView;
import com.cydetia.view.common.widget.MListView;
import com.cydetia.view.contact.adapter.GroupInfoAdapter;
import com.cydetia.view.contact.adapter.GroupMessageAdapter;
import com.cydetia.view.contact.adapter.GroupUserAdapter;
import com.cydetia.view.contact.provider.GroupService;
import com.cydetia.view.feed.adapter.FeedAdapter;
import com.cydetia.view.feed.model.MViewFeed;
import com.cydetia.view.feed.model.ViewType;
import com.cydetia.view.feed.provider.impl.FeedService;
import com.cydetia.view.feed.util.FeedUtil;
import com.cydetia.view.feed.util.FeedViewUtils;
import com.cydetia.view.feed.view.BaseFeedView;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.callback.IDataCallback;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.me.view.TabItemView;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.model.FeedContent;
import com.cydetia.view.other.util.IntentUtil;
import com.cydetia.view.other.util.NumberParser;
import com.cydetia.view.other.util.ObjUtil;
import com.cydetia.view.other.util.ResourceUtils;
import com.cydetia.view.other.util.SpannableUtil;
import com.cydetia.view.other.view.BlankView;
import com.cydetia.view.tianan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 社群&圈子空间
 * 
 */
public class GroupActivity extends BaseTopActivity {
	private RelativeLayout group_rl;
	private CircleWithCirqueImageView group_userhead;
	private TextView group_username, group_master, group_created;
	private MListView group_lv;
	/**
	 * curPage is the page counter for the shown tab: load-more increments it before requesting,
	 * and a failed load-more decrements it back. mCategory picks the tab: 0 members, 1 feeds, 2
	 * group messages, 3 group info, matching the cases in onClickEvent and loadLvGroupData.
	 */
	private int curPage, mCategory;
	/**
	 * There are two copies of the tab bar. The head_nav_* views live in a list header and scroll
	 * away with it, while the that_nav_* views belong to the activity layout and are shown once
	 * the header has scrolled off. The horizontal scroll offset is copied across on each swap so
	 * both strips line up.
	 */
	private HorizontalScrollView head_nav_hsv, that_nav_hsv;
	private TabItemView that_nav_members_ll, that_nav_share_ll, that_nav_public_ll, that_nav_info_ll;
	private TabItemView head_nav_members_ll, head_nav_share_ll, head_nav_public_ll, head_nav_info_ll;
	private View that_nav_view, mHeadMessage, mHeadNav;
	private GroupService groupService;
	private FeedService feedService;
	/**
	 * mGroup may start as null when the intent carried only a group ID. loadGroup replaces it with
	 * the fetched group, and the lookups below fall back to mGroupID while mGroup is still null.
	 */
	private MGroup mGroup;
	private List<MViewFeed> mFeedList;
	private ArrayList<MGroupPerson> mMembersList;
	private ArrayList<MGroupMessage> mGroupMessageList;
	private ArrayList<MGroup> mGroupInfoList;
	private GroupUserAdapter mMembersAdapter;
	private FeedAdapter mFeedAdapter;
	private GroupMessageAdapter mGroupMessageAdapter;
	private GroupInfoAdapter mInfoAdapter;
	private String mAccessToken, mUserID, mCommunityID;
	private MessageReceiver messageReceiver;
	/**
	 * Both values are overwritten by the page object of the most recent successful members, feed
	 * or message response.
	 */
	private Long totalNumber;
	private Integer totalPage;
	/**
	 * Records whether the pinned tab bar is shown, so onScroll acts only when that state changes
	 * and not on every scroll event.
	 */
	private boolean isThatVisable;
	/**
	 * lastTime holds the query time from the latest first-page feed load. It is sent with feed
	 * load-more requests and stored with the group summary.
	 */
	private String lastTime = null, mGroupID;

	@Override
	protected void loadLayout() {
		// initData creates the lists, services and adapters that the listeners and callbacks below
		// rely on.
		setContentView(R.layout.activity_group);
		initData();
	}

	private void initData() {
		Intent intent = getIntent();
		// Either extra may be missing. The code below prefers mGroup's ID and falls back to
		// mGroupID when mGroup is null.
		mGroup = (MGroup) intent.getSerializableExtra("group");
		mGroupID = (String) intent.getSerializableExtra("groupID");
		// Paging starts on page 1 of the feed tab (category 1).
		curPage = 1;
		mCategory = 1;
		mAccessToken = DJCacheUtil.readToken();
		mUserID = DJCacheUtil.readPersonID(mContext);
		mCommunityID = DJCacheUtil.readCommunityID();

		groupService = new GroupService(mContext);
		feedService = new FeedService(mContext);
		// Each tab gets its own list and adapter. The code below changes a list and then calls
		// notifyDataSetChanged on the matching adapter.
		mMembersList = new ArrayList<MGroupPerson>();
		mFeedList = new ArrayList<MViewFeed>();
		mGroupMessageList = new ArrayList<MGroupMessage>();
		mGroupInfoList = new ArrayList<MGroup>();

		mMembersAdapter = new GroupUserAdapter(mContext, mAccessToken, mUserID, mCommunityID, mMembersList);
		mGroupMessageAdapter = new GroupMessageAdapter(mContext, mAccessToken, mCommunityID, mGroupMessageList);
		mInfoAdapter = new GroupInfoAdapter(GroupActivity.this, mCommunityID, mGroupInfoList, errorHandler);

		mFeedAdapter = new FeedAdapter(mApplication, mContext, mFeedList, BaseFeedView.FEED_VIEW_GROUP);
	}

	@Override
	protected void findView() {
		topbarView.setLeftImage(R.drawable.button_back);
		topbarView.setRightIC(ResourceUtils.getIconCode(mContext, "icon_feed_create"));
		// The create icon stays hidden until loadGroup sees a user status of 1009 or 1010.
		topbarView.setRightICVisibility(View.GONE);
		topbarView.setTitle(R.string.group_space);
		group_lv = (MListView) findViewById(R.id.group_lv);
		// Load-more stays off until a page result shows that more pages remain.
		group_lv.setPullLoadEnable(false);
		group_lv.setRefreshTimeVisiable(false);

		// These are the pinned tab bar views from the activity layout. initHead builds the in-list
		// copy with the same IDs, so onClickEvent handles taps from both bars by ID alone.
		that_nav_view = findViewById(R.id.that_nav_view);
		that_nav_hsv = (HorizontalScrollView) findViewById(R.id.group_nav_hsv);
		that_nav_members_ll = (TabItemView) findViewById(R.id.group_members_ll);
		that_nav_share_ll = (TabItemView) findViewById(R.id.group_nav_share_ll);
		that_nav_public_ll = (TabItemView) findViewById(R.id.group_nav_public_ll);
		that_nav_info_ll = (TabItemView) findViewById(R.id.group_nav_info_ll);
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		that_nav_members_ll.setOnClickListener(this);
		that_nav_share_ll.setOnClickListener(this);
		that_nav_public_ll.setOnClickListener(this);
		that_nav_info_ll.setOnClickListener(this);
		group_lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView absListView, int curFristVisible, int cyrVisibleCount, int totalItemCount) {
				// When the list's first visible position reaches 2, the pinned bar takes over the
				// in-list bar's scroll offset and is shown. When the position drops back below 2,
				// the offset is copied back and the pinned bar is hidden. Example: reaching
				// position 2 shows the bar once; later events at positions 3 or 4 do nothing
				// because isThatVisable is already true.
				if (isThatVisable == false && curFristVisible >= 2) {
					// 显示nav栏，置顶
					that_nav_hsv.scrollTo(head_nav_hsv.getScrollX(), 0);
					that_nav_view.setVisibility(View.VISIBLE);
					isThatVisable = true;
				} else if (isThatVisable == true && curFristVisible < 2) {
					head_nav_hsv.scrollTo(that_nav_hsv.getScrollX(), 0);
					that_nav_view.setVisibility(View.INVISIBLE);
					isThatVisable = false;
				}
			}
		});

		group_lv.setXListViewListener(new MListView.IXListViewListener() {
			@Override
			public void onLoadMore() {
				// Load-more always passes action 3, together with an empty feed type and the
				// stored lastTime. The callbacks use action 3 to show the no-more-data toast and
				// to roll curPage back on failure. For category 3, loadLvGroupData has no case, so
				// no request is made.
				loadLvGroupData(mCategory, mAccessToken, ++curPage, 20, "", mGroup != null ? mGroup.getgID() : mGroupID,
						mCommunityID, lastTime, 3);
			}

			@Override
			public void onRefresh() {
				// Refresh resets to the feed tab's first page and empties all four lists. Each
				// adapter is notified so no stale rows remain. The group is then reloaded, and its
				// callback decides which tab is actually shown.
				curPage = 1;
				mCategory = 1;
				// 需要清空全部数据，等等重新刷新网络数据
				mMembersList.clear();
				mFeedList.clear();
				mGroupMessageList.clear();
				mGroupInfoList.clear();

				mMembersAdapter.notifyDataSetChanged();
				mGroupMessageAdapter.notifyDataSetChanged();
				mInfoAdapter.notifyDataSetChanged();
				mFeedAdapter.notifyDataSetChanged();

				switchCategory(R.id.group_nav_share_ll);
				group_lv.setPullLoadEnable(false);
				if (mGroup != null) {
					loadGroup(mGroup.getgID());
				} else {
					loadGroup(mGroupID);
				}
			}
		});
	}

	@Override
	public void onClickEvent(View v) {
		// Each tab case acts only when that tab is not already selected, so tapping the current
		// tab neither resets paging nor reloads.
		switch (v.getId()) {
		case R.id.topbar_left:
			finish();
			break;
		case R.id.topbar_right:
			IntentUtil.atGroup(mContext, mGroup);
			break;
		case R.id.group_members_ll:
			if (mCategory != 0) {
				mCategory = 0;
				group_lv.setAdapter(mMembersAdapter);
				// An empty list triggers a fresh first-page load with action 1. Otherwise the
				// cached rows are shown and paging is rebuilt from their count, assuming full
				// pages of 20. Example: 40 members gives 40 % 20 == 0, so load-more is enabled and
				// curPage becomes 3; 35 members disables load-more and curPage becomes 2.
				if (mMembersList == null || mMembersList.size() <= 0) {
					curPage = 1;
					group_lv.setPullLoadEnable(false);
					loadLvGroupData(mCategory, mAccessToken, curPage, 20, "", mGroup != null ? mGroup.getgID() : mGroupID,
							mCommunityID, "", 1);
				} else {
					if (mMembersList.size() % 20 == 0) {
						group_lv.setPullLoadEnable(true);
					} else {
						group_lv.setPullLoadEnable(false);
					}
					curPage = (mMembersList.size() / 20) + 1;
				}
				switchCategory(v.getId());
			}
			break;
		case R.id.group_nav_share_ll:
			if (mCategory != 1) {
				mCategory = 1;
				group_lv.setAdapter(mFeedAdapter);
				// Same rebuild as the members tab, applied to the feed list. Example: 20 loaded
				// feeds enable load-more and set curPage to 2.
				if (mFeedList == null || mFeedList.size() <= 0) {
					curPage = 1;
					group_lv.setPullLoadEnable(false);
					loadLvGroupData(mCategory, mAccessToken, curPage, 20, "", mGroup != null ? mGroup.getgID() : mGroupID,
							mCommunityID, "", 1);
				} else {
					if (mFeedList.size() % 20 == 0) {
						group_lv.setPullLoadEnable(true);
					} else {
						group_lv.setPullLoadEnable(false);
					}
					curPage = (mFeedList.size() / 20) + 1;
				}
				switchCategory(v.getId());
			}
			break;
		case R.id.group_nav_public_ll:
			if (mCategory != 2) {
				mCategory = 2;
				group_lv.setAdapter(mGroupMessageAdapter);
				// Same rebuild again, applied to the group message list.
				if (mGroupMessageList == null || mGroupMessageList.size() <= 0) {
					curPage = 1;
					group_lv.setPullLoadEnable(false);
					loadLvGroupData(mCategory, mAccessToken, curPage, 20, "", mGroup != null ? mGroup.getgID() : mGroupID,
							mCommunityID, "", 1);
				} else {
					if (mGroupMessageList.size() % 20 == 0) {
						group_lv.setPullLoadEnable(true);
					} else {
						group_lv.setPullLoadEnable(false);
					}
					curPage = (mGroupMessageList.size() / 20) + 1;
				}
				switchCategory(v.getId());
			}
			break;
		case R.id.group_nav_info_ll:
			if (mCategory != 3) {
				mCategory = 3;
				group_lv.setAdapter(mInfoAdapter);
				// The info tab never pages. Its list only holds the group that loadGroup adds, so
				// load-more is turned off and nothing is fetched here.
				group_lv.setPullLoadEnable(false);
				if (mGroupInfoList != null && mGroupInfoList.size() > 0) {
					curPage = (mGroupInfoList.size() / 20) + 1;
				}
				switchCategory(v.getId());
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void processLogic() {
		// initHead must run before loadGroup. The group callback writes into the header text
		// views, and switchCategory reads the in-list tabs and blankView, all of which initHead
		// creates.
		initHead();
		group_lv.setPullLoadEnable(false);
		if (mGroup != null) {
			loadGroup(mGroup.getgID());
		} else {
			loadGroup(mGroupID);
		}
		// 添加广播
		messageReceiver = new MessageReceiver();
		// The receiver listens for feed and comment broadcasts and is unregistered in onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction("feed");
		filter.addAction("comment");
		mContext.registerReceiver(messageReceiver, filter);
	}

	private void loadGroup(String groupID) {
		groupService.getUserGroups(mAccessToken, groupID, mCommunityID, new IDataCallback() {
			@Override
			public void onSuccess(Object obj, boolean isLocaleData) {
				// On success the fetched group replaces mGroup, becomes the only entry of the info
				// tab's list, and fills the header. A null result changes nothing except stopping
				// the indicators.
				if (obj != null) {
					mGroup = (MGroup) obj;
					mGroupInfoList.clear();
					mGroupInfoList.add(mGroup);
					if (!StringUtil.isEmpty(mGroup.getgName())) {
						group_username.setText(mGroup.getgName());
					}
					if (!StringUtil.isEmpty(mGroup.getOwnerName())) {
						group_master.setText("群主:" + mGroup.getOwnerName());
					}
					if (!StringUtil.isEmpty(mGroup.getCreateTime())) {
						// Only the part before the first space of the creation time is shown; a
						// value such as "A B" displays as "A".
						String[] creattime = mGroup.getCreateTime().split(" ");
						group_created.setText("创建时间:" + creattime[0]);
					}
					// The default avatar is set first, so a placeholder shows while the remote
					// image loads or if it fails.
					group_userhead.setImageResource(R.drawable.group_head_def_big);
					if (!StringUtil.isEmpty(mGroup.getgID())) {
						imageLoader.displayImage(UrlUtil.getGroupAvatarUrl(mContext, mAccessToken, mCommunityID,
								mGroup.getgID(), "2"), group_userhead, defaultOptions);
					}
					if (mGroup.getPersonNum() != null) {
						head_nav_members_ll.setDetail(mGroup.getPersonNum() + "");
						that_nav_members_ll.setDetail(mGroup.getPersonNum() + "");
					}
					// A user status of 1009 or 1010 reveals the share and public tabs and the
					// create icon, then loads the first feed page with action 1 and the listed
					// feed types. Any other status, null included, hides those tabs and shows only
					// the info tab.
					if (mGroup.getUserStatus() != null && (mGroup.getUserStatus().intValue() == 1009
							|| mGroup.getUserStatus().intValue() == 1010)) {
						that_nav_share_ll.setVisibility(View.VISIBLE);
						that_nav_public_ll.setVisibility(View.VISIBLE);
						head_nav_share_ll.setVisibility(View.VISIBLE);
						head_nav_public_ll.setVisibility(View.VISIBLE);
						topbarView.setRightICVisibility(View.VISIBLE);
						topbarView.setRightClickListener(GroupActivity.this);
						// 如果是群成员进入社群动态
						switchCategory(R.id.group_nav_share_ll);
						mCategory = 1;
						group_lv.setAdapter(mFeedAdapter);
						loadLvGroupData(mCategory, mAccessToken, curPage, 20, "1,3,5,11,13",
								mGroup.getgID(), mCommunityID, "", 1);
					} else {
						that_nav_share_ll.setVisibility(View.GONE);
						that_nav_public_ll.setVisibility(View.GONE);
						head_nav_share_ll.setVisibility(View.GONE);
						head_nav_public_ll.setVisibility(View.GONE);
						topbarView.setRightICVisibility(View.GONE);
						// 如果是非群成员进入【群讯息】
						switchCategory(R.id.group_nav_info_ll);
						mCategory = 3;
						group_lv.setAdapter(mInfoAdapter);
					}
				}
				// onLoad runs on every outcome, so a pull-to-refresh spinner is always stopped.
				onLoad();
			}

			@Override
			public void onRequestError(Object obj, boolean isLocaleData) {
				// Request-error toasts appear only when isLocaleData is true; no-network and local
				// errors always show their title.
				if (isLocaleData) {
					if (obj instanceof MError) {
						MError error = (MError) obj;
						showErrorToast(error.getErrorMessage());
					} else {
						showErrorToast("获取失败");
					}
				}
				onLoad();
			}

			@Override
			public void onNoNetwork(String title, boolean isLocaleData) {
				showErrorToast(title);
				onLoad();
			}

			@Override
			public void onLocaleError(String title, boolean isLocaleData) {
				showErrorToast(title);
				onLoad();
			}
		});
	}

	private void loadLvGroupData(int selMode, String mAccessToken, int page, int pageSize, String feedType,
			String groupID, String mCommunityID, final String lastTime, final int action) {
		// Dispatches on selMode to the members, feed or message service. The mAccessToken and
		// mCommunityID parameters shadow the fields of the same name. action is 1 for a first-page
		// load and 3 for load-more.
		switch (selMode) {
		case 0:
			groupService.getGroupMembers(mAccessToken, page, pageSize, groupID, mCommunityID, new IDataCallback() {

				@Override
				public void onSuccess(Object obj, boolean isLocaleData) {
					// A reply that arrives after the user has left this tab is dropped entirely:
					// nothing is appended and onLoad is not called.
					if (mCategory == 0) {
						if (obj != null) {
							MPageObject<MGroupPerson> mGroupMembersPageObjectResult = (MPageObject<MGroupPerson>) obj;

							totalNumber = mGroupMembersPageObjectResult.getTotalNumber();
							totalPage = mGroupMembersPageObjectResult.getTotalPage();

							// Load-more stays enabled only while curPage is below totalPage.
							// Example: with totalPage 3, curPage 2 keeps it on and curPage 3 turns
							// it off; curPage 4 also turns it off and, for a load-more, shows the
							// no-more-data toast. The page's rows are appended in every case.
							if (curPage > totalPage) {
								if (action == 3) {
									showShortToast("沒有更多数据！");
								}
								group_lv.setPullLoadEnable(false);
							} else if (curPage == totalPage) {
								group_lv.setPullLoadEnable(false);
							} else {
								group_lv.setPullLoadEnable(true);
							}
							mMembersList.addAll(mGroupMembersPageObjectResult.getContent());
							mMembersAdapter.notifyDataSetChanged();
							onLoad();
							resetNullNotification(mMembersList);
						}
					}
				}

				@Override
				public void onRequestError(Object obj, boolean isLocaleData) {
					// A failed load-more undoes the increment made in onLoadMore, but only while
					// curPage still equals the page this request asked for. A reset or newer
					// request in between is therefore left alone.
					if (3 == action && curPage == page) {
						curPage--;
					}
					onLoad();
					if (isLocaleData) {
						if (obj instanceof MError) {
							MError error = (MError) obj;
							showErrorToast(error.getErrorMessage());
						} else {
							showErrorToast("获取失败");
						}
					}
				}

				@Override
				public void onNoNetwork(String title, boolean isLocaleData) {
					if (3 == action && curPage == page) {
						curPage--;
					}
					showErrorToast(title);
					onLoad();
				}

				@Override
				public void onLocaleError(String title, boolean isLocaleData) {
					if (3 == action && curPage == page) {
						curPage--;
					}
					showErrorToast(title);
					onLoad();
				}
			});
			break;
		case 1:
			// The feed service takes page and page size as strings, along with the feed type
			// filter and lastTime.
			feedService.getGroupFeed(mAccessToken, mCommunityID, page + "", pageSize + "", feedType, lastTime,
					groupID, new IDataCallback() {

						@Override
						public void onSuccess(Object obj, boolean isLocaleData) {
							if (mCategory == 1) {
								if (obj != null) {
									MPageObject<MFeed> mGroupFeedPageObjectRsult = (MPageObject<MFeed>) obj;

									totalNumber = mGroupFeedPageObjectRsult.getTotalNumber();
									totalPage = mGroupFeedPageObjectRsult.getTotalPage();

									// Same paging rule as the members tab, and the rows are always
									// appended.
									if (curPage > totalPage) {
										group_lv.setPullLoadEnable(false);
										if (action == 3) {
											showShortToast("沒有更多数据！");
										}
									} else if (curPage == totalPage) {
										group_lv.setPullLoadEnable(false);
									} else {
										group_lv.setPullLoadEnable(true);
									}
									mFeedList.addAll(ObjUtil.convertFeedToViewFeed(mGroupFeedPageObjectRsult
											.getContent()));
									mFeedAdapter.notifyDataSetChanged();
									resetNullNotification(mFeedList);
									onLoad();
									String author = "";
									String content = "";
									// Only a first-page load stores the query time as lastTime,
									// broadcasts a topic_unread refresh and rebuilds the group
									// summary from the newest feed.
									if (action == 1) {
										GroupActivity.this.lastTime = mGroupFeedPageObjectRsult.getQueryTime();

										// 刷新摘要和未读数
										Intent msgIntent = new Intent();
										msgIntent.setAction("topic");
										msgIntent.putExtra("type", "topic_unread");
										mContext.sendBroadcast(msgIntent);

										// 更新摘要和lastTime
										if (mFeedList != null && mFeedList.size() > 0) {
											if (mFeedList.get(0).getFeed() != null) {
												MFeed feed = mFeedList.get(0).getFeed();
												if (feed.getAuthor() != null && feed.getAuthor().getAuthName() != null) {
													author = feed.getAuthor().getAuthName();
												}
												// The summary text depends on the first feed's view
												// type. Default and NB use SpannableUtil.getText on
												// the content, BB uses the title parsed from the
												// JSON content, and P uses the rich-text title. Any
												// other type leaves the text empty.
												ViewType type = FeedViewUtils.viewTypeWithFeed(feed);
												if (type == ViewType.ViewTypeDefault || type == ViewType.ViewTypeNB) {
													content = SpannableUtil.getText(feed.getContent(), true);
												} else if (type == ViewType.ViewTypeBB) {
													FeedContent feedContent = JSONUtil.parseJSON(feed.getContent(),
															FeedContent.class);
													if (!StringUtil.isEmpty(feedContent.title)) {
														content = feedContent.title;
													}
												} else if (type == ViewType.ViewTypeP) {
													MFeedRichText richText = feed.getText();
													if (richText != null && !StringUtil.isEmpty(richText.getTitle())) {
														content = richText.getTitle();
													}
												}
											}
										}
										// Saves the new lastTime, author and summary text for this
										// group through the portal group provider, passing 0 where
										// the delete path passes null.
										ProviderFactory.getPortalGroupProvider(mContext).updateGroup(
												DJCacheUtil.readCommunityID(), mGroup.getgID(),
												GroupActivity.this.lastTime, 0, author, content);
									}

								}
							}
						}

						@Override
						public void onRequestError(Object obj, boolean isLocaleData) {
							if (3 == action && curPage == page) {
								curPage--;
							}
							onLoad();
							if (isLocaleData) {
								if (obj instanceof MError) {
									MError error = (MError) obj;
									showErrorToast(error.getErrorMessage());
								} else {
									showErrorToast("获取失败");
								}
							}
						}

						@Override
						public void onNoNetwork(String title, boolean isLocaleData) {
							if (3 == action && curPage == page) {
								curPage--;
							}
							showErrorToast(title);
							onLoad();
						}

						@Override
						public void onLocaleError(String title, boolean isLocaleData) {
							if (3 == action && curPage == page) {
								curPage--;
							}
							showErrorToast(title);
							onLoad();
						}
					});
			break;
		case 2:
			groupService.getGroupMessage(mAccessToken, page, pageSize, groupID, mCommunityID, new IDataCallback() {

				@Override
				public void onSuccess(Object obj, boolean isLocaleData) {
					if (mCategory == 2) {
						if (obj != null) {
							MPageObject<MGroupMessage> mGroupMessagePageObjectResult = (MPageObject<MGroupMessage>) obj;

							totalNumber = mGroupMessagePageObjectResult.getTotalNumber();
							totalPage = mGroupMessagePageObjectResult.getTotalPage();

							// Unlike the other two tabs, a page beyond totalPage is not appended
							// here. The list is left unchanged and only the empty-state view is
							// refreshed.
							if (curPage > totalPage) {
								onLoad();
								group_lv.setPullLoadEnable(false);
								if (action == 3) {
									showShortToast("沒有更多数据！");
								}
								resetNullNotification(mGroupMessageList);
							} else {
								// Within range, the same rule applies: load-more turns off on the
								// last page and stays on before it.
								if (curPage == totalPage) {
									group_lv.setPullLoadEnable(false);
								} else {
									group_lv.setPullLoadEnable(true);
								}
								mGroupMessageList.addAll(mGroupMessagePageObjectResult.getContent());
								mGroupMessageAdapter.notifyDataSetChanged();
								resetNullNotification(mGroupMessageList);
								onLoad();
							}
						}
					}
				}

				@Override
				public void onRequestError(Object obj, boolean isLocaleData) {
					if (3 == action && curPage == page) {
						curPage--;
					}
					onLoad();
					if (isLocaleData) {
						if (obj instanceof MError) {
							MError error = (MError) obj;
							showErrorToast(error.getErrorMessage());
						} else {
							showErrorToast("获取失败");
						}
					}
				}

				@Override
				public void onNoNetwork(String title, boolean isLocaleData) {
					if (3 == action && curPage == page) {
						curPage--;
					}
					showErrorToast(title);
					onLoad();
				}

				@Override
				public void onLocaleError(String title, boolean isLocaleData) {
					if (3 == action && curPage == page) {
						curPage--;
					}
					showErrorToast(title);
					onLoad();
				}
			});
			break;
		default:
			break;
		}
	}

	/**
	 * Stops both the load-more and the refresh indicators, whichever one was running.
	 */
	private void onLoad() {
		group_lv.stopLoadMore();
		group_lv.stopRefresh();
	}

	private void initHead() {
		// Builds three list headers in order: the group info block, the in-list tab bar, and a
		// holder for the empty-state view.
		mHeadMessage = View.inflate(mContext, R.layout.view_group_head_message, null);
		group_rl = (RelativeLayout) mHeadMessage.findViewById(R.id.group_rl);
		group_userhead = (CircleWithCirqueImageView) mHeadMessage.findViewById(R.id.group_userhead);
		group_username = (TextView) mHeadMessage.findViewById(R.id.group_username);
		group_master = (TextView) mHeadMessage.findViewById(R.id.group_master);
		group_created = (TextView) mHeadMessage.findViewById(R.id.group_created);

		mHeadNav = View.inflate(mContext, R.layout.view_group_nav, null);
		head_nav_hsv = (HorizontalScrollView) mHeadNav.findViewById(R.id.group_nav_hsv);
		head_nav_members_ll = (TabItemView) mHeadNav.findViewById(R.id.group_members_ll);
		head_nav_share_ll = (TabItemView) mHeadNav.findViewById(R.id.group_nav_share_ll);
		head_nav_public_ll = (TabItemView) mHeadNav.findViewById(R.id.group_nav_public_ll);
		head_nav_info_ll = (TabItemView) mHeadNav.findViewById(R.id.group_nav_info_ll);
		head_nav_members_ll.setOnClickListener(this);
		head_nav_share_ll.setOnClickListener(this);
		head_nav_public_ll.setOnClickListener(this);
		head_nav_info_ll.setOnClickListener(this);

		group_lv.addHeaderView(mHeadMessage);
		group_lv.addHeaderView(mHeadNav);

		// blankView sits inside its own header and starts hidden with 50 pixels of vertical
		// padding. switchCategory later sets its icon and text.
		LinearLayout noCommentView = (LinearLayout) View.inflate(mContext, R.layout.view_listview_head, null);
		blankView = new BlankView(mContext);
		blankView.setVisibility(View.GONE);
		blankView.setPadding(0, 50, 0, 50);
		noCommentView.addView(blankView);
		group_lv.addHeaderView(noCommentView);

		// 让所有点击事件无用
		noCommentView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}

	/**
	 * Marks the chosen tab as selected in both tab bars and deselects the other three. It then
	 * hides the empty-state view and sets its icon and text for that tab.
	 */
	private void switchCategory(int selectId) {
		head_nav_members_ll.setSelected(selectId == R.id.group_members_ll);
		that_nav_members_ll.setSelected(selectId == R.id.group_members_ll);
		head_nav_share_ll.setSelected(selectId == R.id.group_nav_share_ll);
		that_nav_share_ll.setSelected(selectId == R.id.group_nav_share_ll);
		head_nav_public_ll.setSelected(selectId == R.id.group_nav_public_ll);
		that_nav_public_ll.setSelected(selectId == R.id.group_nav_public_ll);
		head_nav_info_ll.setSelected(selectId == R.id.group_nav_info_ll);
		that_nav_info_ll.setSelected(selectId == R.id.group_nav_info_ll);

		blankView.setVisibility(View.GONE);
		switch (selectId) {
		case R.id.group_members_ll:
			blankView.setBlankImageAndText("icon_person", R.string.no_person);

			break;
		case R.id.group_nav_share_ll:
			blankView.setBlankImageAndText("icon_message_normal", R.string.no_message);
			break;
		case R.id.group_nav_public_ll:
			blankView.setBlankImageAndText("common_iconLeft26_onlineClass", R.string.no_public);
			break;
		case R.id.group_nav_info_ll:
			blankView.setBlankImageAndText("icon_message_normal", R.string.no_group_info);
			break;
		}
	}

	@Override
	protected void refreshTheme() {
		skinManager.setSpace(group_rl, group_userhead,
				(int) (NumberParser.parserLongString(mGroup != null ? mGroup.getgID() : mGroupID) % 3));
		super.refreshTheme();
	}

	/**
	 * Shows or hides the share and public tabs in both bars together with the create icon. Hiding
	 * also clears the right-hand click listener.
	 */
	public void showAllMessage(boolean isPublic) {
		if (isPublic) {
			that_nav_share_ll.setVisibility(View.VISIBLE);
			that_nav_public_ll.setVisibility(View.VISIBLE);
			head_nav_share_ll.setVisibility(View.VISIBLE);
			head_nav_public_ll.setVisibility(View.VISIBLE);
			topbarView.setRightICVisibility(View.VISIBLE);
			topbarView.setRightClickListener(this);
		} else {
			that_nav_share_ll.setVisibility(View.GONE);
			that_nav_public_ll.setVisibility(View.GONE);
			head_nav_share_ll.setVisibility(View.GONE);
			head_nav_public_ll.setVisibility(View.GONE);
			topbarView.setRightICVisibility(View.GONE);
			topbarView.setRightClickListener(null);
		}
	}

	@Override
	public void onDestroy() {
		// The receiver is nulled after unregistering, so a repeated onDestroy skips it.
		if (messageReceiver != null) {
			unregisterReceiver(messageReceiver);
			messageReceiver = null;
		}
		// If the info adapter reports a broadcast type, a group broadcast carries that type along
		// with the current group.
		String type = mInfoAdapter.getBroadcastType();
		if (type != null) {
			Intent msgIntent = new Intent();
			msgIntent.setAction("group");
			msgIntent.putExtra("type", type);
			msgIntent.putExtra("group", mGroup);
			mContext.sendBroadcast(msgIntent);
		}
		super.onDestroy();
	}

	/**
	 * Applies feed and comment broadcasts to the loaded feed list. A deletion also rebuilds the
	 * group summary from the new first feed, other feed types refresh the matching entry, and a
	 * successfully sent comment raises that feed's comment count.
	 */
	private class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("feed".equals(action)) {
				MFeed feed = (MFeed) intent.getSerializableExtra("feed");
				@SuppressWarnings("unchecked")
				List<String> type = (List<String>) intent.getSerializableExtra("type");
				// The broadcast is ignored unless both the type list and the feed are present.
				if (type != null && feed != null) {
					if (type.contains("feed_delete")) {
						// The adapter, empty-state view and summary are updated only when a feed
						// was actually removed.
						if (FeedUtil.deleteFeed(feed.getFeedID(), mFeedList)) {
							mFeedAdapter.notifyDataSetChanged();
							resetNullNotification(mFeedList);
							String author = "";
							String content = "";
							// 更新摘要和lastTime
							if (mFeedList != null && mFeedList.size() > 0) {
								if (mFeedList.get(0).getFeed() != null) {
									MFeed listFeed = mFeedList.get(0).getFeed();
									if (listFeed.getAuthor() != null && listFeed.getAuthor().getAuthName() != null) {
										author = listFeed.getAuthor().getAuthName();
									}
									ViewType viewType = FeedViewUtils.viewTypeWithFeed(listFeed);
									if (viewType == ViewType.ViewTypeDefault || viewType == ViewType.ViewTypeNB) {
										content = SpannableUtil.getText(listFeed.getContent(), true);
									} else if (viewType == ViewType.ViewTypeBB) {
										FeedContent feedContent = JSONUtil.parseJSON(listFeed.getContent(),
												FeedContent.class);
										if (!StringUtil.isEmpty(feedContent.title)) {
											content = feedContent.title;
										}
									} else if (viewType == ViewType.ViewTypeP) {
										MFeedRichText richText = listFeed.getText();
										if (richText != null && !StringUtil.isEmpty(richText.getTitle())) {
											content = richText.getTitle();
										}
									}
								}
							}
							// The stored lastTime is kept here, and null is passed where the
							// first-page load passes 0.
							ProviderFactory.getPortalGroupProvider(mContext).updateGroup(DJCacheUtil.readCommunityID(),
									mGroup.getgID(), lastTime, null, author, content);
						}
					} else {
						// For any other feed type, the matching loaded feed is updated and the
						// list redrawn only if one was found.
						if (FeedUtil.refreshFeed(feed, mFeedList)) {
							mFeedAdapter.notifyDataSetChanged();
						}
					}
				}
			} else if ("comment".equals(action)) {
				String type = intent.getStringExtra("type");
				if ("message_send_success".equals(type)) {
					String feedID = intent.getStringExtra("feedID");
					// The adapter is redrawn only when the feed with this ID is among the loaded
					// ones.
					if (FeedUtil.addFeedCommentNum(feedID, mFeedList)) {
						mFeedAdapter.notifyDataSetChanged();
					}
				}

			}
		}
	}

	@Override
	public String getPageID() {
		return "GroupDetail";
	}
}
