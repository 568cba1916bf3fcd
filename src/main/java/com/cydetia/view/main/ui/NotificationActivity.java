/*
 * Shows a notification centre with five tabs: locally stored recent notifications (0), @-mentions
 * (1), comments (2), requests (3) and system notifications (4). Tapping a tab calls
 * switchCategory, which stores the tab index in notificationCategory, swaps in that tab's adapter
 * and calls loadNotificationLvData. Each callback of that method fills its list only if
 * notificationCategory still matches its tab, so a late response for a tab the user has left is
 * dropped. Tab 0 fetches everything at once, saves it through NotificationDao on a background task
 * and rereads the table through initNotificationNum. The other tabs page 20 items at a time using
 * curPage. A "notification" broadcast also triggers that reread, and the clear button sends one
 * after deleting the stored rows.
 */
package com.cydetia.view.main.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.esn.model.comment.MComment;
import com.cydetia.mobile.esn.model.common.MError;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.notification.MInviteNotification;
import com.cydetia.mobile.esn.model.notification.MNotification;
import com.cydetia.mobile.esn.model.notification.MNotificationAll;
import com.cydetia.view.common.skin.CustomView;
import com.cydetia.view.common.skin.ThemeEngine;
import com.cydetia.view.common.widget.MListView;
import com.cydetia.view.feed.provider.CommentService;
import com.cydetia.view.main.adapter.NotificationAtAdapter;
import com.cydetia.view.main.adapter.NotificationCommentAdapter;
import com.cydetia.view.main.adapter.NotificationRecentAdapter;
import com.cydetia.view.main.adapter.NotificationRequestAdapter;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.callback.IDataCallback;
import com.cydetia.view.main.provider.NotificationService;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.db.NotificationDao;
import com.cydetia.view.other.model.NotificationBean;
import com.cydetia.view.other.util.Constants;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.DateUtil;
import com.cydetia.view.other.util.ObjUtil;
import com.cydetia.view.tianan.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NotificationActivity extends BaseTopActivity {
	/**
	 * Values of the "CATEGORY" intent extra, which are not tab indices: processLogic maps REQUEST
	 * to tab 3, SYSTEM to tab 4 and anything else to tab 0.
	 */
	public static final int NOTIFICATION_NORMAL = 0;
	public static final int NOTIFICATION_REQUEST = 1;
	public static final int NOTIFICATION_SYSTEM = 2;
	/**
	 * The children of this layout are the tab views, and their child order defines the tab numbers
	 * 0–4 used throughout.
	 */
	private LinearLayout notification_top;
	private LinearLayout notification_top_ll;
	private TextView allMessageTv;
	private View all_message;
	private View button_clear;
	private MListView notification_lv;
	private int category;// 跳转种类：0 普通，1 请求，2 系统
	private List<NotificationBean> mNotificationAllList;
	private NotificationRecentAdapter mRecentNotificationAdapter;
	private List<MNotification> mAtNotificationList;
	private NotificationAtAdapter mNotificationAtAdapter;
	private List<MComment> mCommentList;
	private NotificationCommentAdapter mNotificationCommentAdapter;
	private List<MInviteNotification> mInviteNotificationList;
	private NotificationRequestAdapter mNotificationRequestAdapter;
	private List<MNotification> mSystemNotificationList;
	private NotificationAtAdapter mNotificationSystemAdaper;
	private String mAccessToken;
	private String mUserID;
	private String mCommunityID;
	private CommentService commentService;
	NotificationService notificationSerice;
	private NotificationDao notificationDao;
	/**
	 * One-based page of the tab now shown. It stays null until processLogic or switchCategory sets
	 * it to 1. onLoadMore pre-increments it, and failed load-more requests step it back.
	 */
	private Integer curPage;
	/**
	 * Totals from the latest paged response. notificationPage is compared with curPage to decide
	 * whether load-more stays on.
	 */
	private Long notificationNumber;
	private Integer notificationPage;
	/**
	 * Starts at -1 so the first switchCategory call, for any tab, passes its "position !=
	 * notificationCategory" check and loads. Callbacks compare against it to drop stale responses.
	 */
	private int notificationCategory = -1;
	private MyReceiver receiver;

	/**
	 * Reacts only to the "notification" action by rereading the local table. The clear button
	 * sends this same action, so this activity reloads itself after deleting rows.
	 */
	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("notification".equals(intent.getAction())) {
				initNotificationNum();
			}
		}

	}

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_notification);

		// A missing extra gives 0, which is treated as NOTIFICATION_NORMAL.
		category = getIntent().getIntExtra("CATEGORY", 0);

		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("notification");
		// Registered here and unregistered in onDestroy. Without that pairing, the registration
		// would outlive the activity.
		registerReceiver(receiver, filter);

		// Token and IDs are read once. The request adapter is given these values at construction.
		mAccessToken = DJCacheUtil.readToken();
		mUserID = DJCacheUtil.readPersonID(mContext);
		mCommunityID = DJCacheUtil.readCommunityID();
		commentService = new CommentService(mContext);
		notificationSerice = new NotificationService(mContext);
		notificationDao = new NotificationDao(mContext);
		// Each list is handed to its adapter by reference. Callbacks clear and refill these same
		// objects and then notify, so a list must never be replaced by a new instance.
		mNotificationAllList = new ArrayList<NotificationBean>();
		mRecentNotificationAdapter = new NotificationRecentAdapter(mContext, mNotificationAllList);
		mAtNotificationList = new ArrayList<MNotification>();
		mNotificationAtAdapter = new NotificationAtAdapter(mContext, mAtNotificationList);
		mCommentList = new ArrayList<MComment>();
		mNotificationCommentAdapter = new NotificationCommentAdapter(mContext, mCommentList);
		mInviteNotificationList = new ArrayList<MInviteNotification>();
		mNotificationRequestAdapter = new NotificationRequestAdapter(mContext, mAccessToken, mUserID, mCommunityID,
				mInviteNotificationList);
		mSystemNotificationList = new ArrayList<MNotification>();
		// The system tab reuses the @-mention adapter class with its own list.
		mNotificationSystemAdaper = new NotificationAtAdapter(mContext, mSystemNotificationList);
	}

	@Override
	protected void findView() {
		topbarView.setTitle("通知中心");
		// A back arrow for a normal entry, a close icon when opened for requests or system
		// notifications.
		if (category == NOTIFICATION_NORMAL)
			topbarView.setLeftImage(R.drawable.button_back);
		else
			topbarView.setLeftImage(R.drawable.button_close);
		notification_top = (LinearLayout) findViewById(R.id.notification_top);
		notification_top_ll = (LinearLayout) findViewById(R.id.notification_top_ll);
		allMessageTv = (TextView) findViewById(R.id.allMessageTv);
		all_message = findViewById(R.id.all_message);
		button_clear = findViewById(R.id.button_clear);
		notification_lv = (MListView) findViewById(R.id.notification_lv);
		blankView.setBlankImageAndText("icon_share_email", R.string.no_recent);
	}

	@Override
	protected void setListener() {
		notification_lv.setXListViewListener(new MListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// 下拉刷新
				curPage = 1;
				// Hides the blank view and the tab-0 action views while the refresh runs.
				resetNullNotification(false);
				// Shows the previously stored refresh time and then stores the current time for
				// next time. When nothing is stored yet, it formats the current time against
				// itself. The key joins user and community IDs, so each pair keeps its own time.
				String time = DateUtil.getDateFot(new Date(), DJCacheUtil.read(mUserID + mCommunityID
						+ "notification_refresh_time"));
				if (StringUtil.isEmpty(time)) {
					time = DateUtil.getDateFot(new Date(), new Date());
				}
				notification_lv.setRefreshTime(time);
				DJCacheUtil.keep(mUserID + mCommunityID + "notification_refresh_time",
						DateUtil.getDateYMDHMS(new Date()));
				// Action codes are 1 for a tab switch, 2 for a refresh and 3 for load-more. Only 3
				// appends to the list and rolls curPage back on failure.
				loadNotificationLvData(notificationCategory, mAccessToken, mUserID, curPage, 20,
						Constants.C_iCommentSourceType_Feed, mCommunityID, 2);
			}

			// curPage is advanced before the request. Tab 0 leaves load-more disabled, so this
			// runs for paged tabs.
			@Override
			public void onLoadMore() {
				// 上拉加载更多
				loadNotificationLvData(notificationCategory, mAccessToken, mUserID, ++curPage, 20,
						Constants.C_iCommentSourceType_Feed, mCommunityID, 3);
			}
		});
		button_clear.setOnClickListener(this);

		// Tags each tab view with its child index so one listener body can tell which tab was
		// tapped.
		for (int i = 0; i < notification_top.getChildCount(); i++) {
			View view = notification_top.getChildAt(i);
			view.setTag(i);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					switchCategory((Integer) view.getTag());
				}
			});
		}

		topbarView.setLeftClickListener(this);
	}

	@Override
	protected void addCutomeViews() {
		super.addCutomeViews();
		// Tints the tab bar with the theme colour, falling back to topbar_blue.
		customViews.add(new CustomView(notification_top_ll, 0, ThemeEngine.getInstance().getColor(
						"portalThemeColor", R.color.topbar_blue)));
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.topbar_left:
			NotificationActivity.this.finish();
			break;
		// Only the confirm button acts. Cancel just closes the dialog.
		case R.id.button_clear:
			showConfirmPrompt("提示", "你确定要清空最新消息吗？", "取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}, "确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Rows are deleted before the broadcast so that any receiver rereading the
					// table finds it empty. The local list is then cleared at once so the screen
					// empties without waiting.
					notificationDao.deleteAllNotification(mUserID, mCommunityID);
					Intent msgIntent = new Intent();
					msgIntent.setAction("notification");
					mContext.sendBroadcast(msgIntent);
					DJToastUtil.showCrouton(mContext, "清除成功");
					mNotificationAllList.clear();
					mRecentNotificationAdapter.notifyDataSetChanged();
				}

			});
			break;
		default:
			break;
		}
	}

	@Override
	protected void processLogic() {
		// Same refresh-time bookkeeping as onRefresh, so the first load shows when the screen was
		// last refreshed.
		String time = DateUtil.getDateFot(new Date(), DJCacheUtil.read(mUserID + mCommunityID
				+ "notification_refresh_time"));
		if (StringUtil.isEmpty(time)) {
			time = DateUtil.getDateFot(new Date(), new Date());
		}
		notification_lv.setRefreshTime(time);
		DJCacheUtil.keep(mUserID + mCommunityID + "notification_refresh_time",
				DateUtil.getDateYMDHMS(new Date()));
		curPage = 1;
		// Maps the entry category to a tab. Only the normal entry reads the local table
		// immediately, and tab 0's network load rereads it again once saving finishes.
		if (NOTIFICATION_REQUEST == category) {
			switchCategory(3);
			switchSelection(3);
		} else if (NOTIFICATION_SYSTEM == category) {
			switchCategory(4);
			switchSelection(4);
		} else {
			switchCategory(0);
			switchSelection(0);
			initNotificationNum();
		}
	}

	/**
	 * Reloads the DAO rows into the shared list and labels the tab with their count: five rows
	 * give "全部（共5条)", none gives "全部". The blank view is touched only while tab 0 is shown.
	 */
	private void initNotificationNum() {
		List<NotificationBean> tempList = notificationDao.findAllNotificationByUid(mUserID, mCommunityID);
		mNotificationAllList.clear();
		if (tempList != null) {
			mNotificationAllList.addAll(tempList);
		}

		if (mNotificationAllList == null) {
			allMessageTv.setText("全部");
		} else if (mNotificationAllList != null && mNotificationAllList.size() > 0) {
			allMessageTv.setText("全部" + "（共" + mNotificationAllList.size() + "条)");
		} else
			allMessageTv.setText("全部");
		mRecentNotificationAdapter.notifyDataSetChanged();
		if (notificationCategory == 0)
			resetNullNotification(mNotificationAllList == null || mNotificationAllList.size() == 0);
	}

	/** 通过网络加载通知数据 */
	private void loadNotificationLvData(int category, String accessToken, final String userID, Integer page,
			Integer count, Integer sourceType, String communityID, final int action) {
		// Picks the service by tab index. Tab 0 ignores page, count and sourceType. Success
		// handlers check notificationCategory before using the result, while error handlers still
		// stop the list's loading indicators.
		switch (category) {
		case 0:
			// Unpaged call. The result is converted to NotificationBean objects tagged with
			// userID.
			notificationSerice.getAllNotifications(accessToken, communityID, new IDataCallback() {

				@Override
				public void onSuccess(Object result, boolean showDialogOrToast) {
					if (notificationCategory == 0) {
						if (result != null) {
							MNotificationAll notificationAll = (MNotificationAll) result;
							if (notificationAll != null) {
								final List<NotificationBean> tempList = ObjUtil
										.convertMNotificationAllToNotificationBean(userID, notificationAll);

								if (tempList != null) {
									// Filtering and the database insert run on a background
									// thread. onPostExecute runs on the main thread, where it
									// stops the indicators, rereads the table and keeps load-more
									// off for tab 0.
									new AsyncTask<Void, Void, Void>() {
										@Override
										protected void onPostExecute(Void result) {
											onLoad();
											initNotificationNum();
											notification_lv.setPullLoadEnable(false);
											super.onPostExecute(result);
										}

										@Override
										protected Void doInBackground(Void... params) {
											List<NotificationBean> upgradeList = new ArrayList<NotificationBean>();
											// noticeType 11 items go to the cache under one key
											// built from person ID, community ID and
											// "PersonUpgrade", so a later one overwrites an
											// earlier one. They are collected and removed after
											// the loop, because removing inside a for-each would
											// throw ConcurrentModificationException.
											for (NotificationBean notificationBean : tempList) {
												// 升级通知只缓存，不写入通知表
												if (notificationBean.noticeType == 11) {
													DJCacheUtil.keep(StringUtil.makeupStringWithUnderline(DJCacheUtil
															.readPersonID(mContext), DJCacheUtil.readCommunityID(),
															"PersonUpgrade"), notificationBean
															.getNotificationJson());
													upgradeList.add(notificationBean);
												}
											}
											tempList.removeAll(upgradeList);
											notificationDao.insertToNotification(userID, tempList);
											return null;
										}
									}.execute();
								}
							}
						} else {
							// With no result, the stored list is kept and only the blank view is
							// updated.
							resetNullNotification(mNotificationAllList == null
									|| mNotificationAllList.size() == 0);
							onLoad();
						}
					}
				}

				@Override
				public void onRequestError(Object error, boolean showDialogOrToast) {
					onLoad();
					// The toast is shown only when the service asks for one, but the indicators
					// are stopped either way.
					if (showDialogOrToast) {
						if (error instanceof MError) {
							MError errorVo = (MError) error;
							showShortToast(errorVo.getErrorMessage());
						} else {
							showShortToast("获取失败");
						}
					}
				}

				@Override
				public void onNoNetwork(String msg, boolean showDialogOrToast) {
					showShortToast(msg);
					onLoad();
					resetNullNotification(mNotificationAllList == null || mNotificationAllList.size() == 0);
				}

				@Override
				public void onLocaleError(String msg, boolean showDialogOrToast) {
					showShortToast(msg);
					onLoad();
				}
			});
			break;
		case 1:
			notificationSerice.getAtMeNotifications(accessToken, communityID, page, count, new IDataCallback() {

				@Override
				public void onSuccess(Object result, boolean showDialogOrToast) {
					if (notificationCategory == 1) {
						if (result != null) {
							// Unchecked cast. The service is expected to deliver a page of
							// MNotification for this call.
							MPageObject<MNotification> mPageObject = (MPageObject<MNotification>) result;
							notificationNumber = mPageObject.getTotalNumber();
							notificationPage = mPageObject.getTotalPage();
							// The requested page is past the last one: nothing is added, load-more
							// is turned off, and a switch or refresh empties the list.
							if (curPage > notificationPage) {
								// For example, an empty tab reporting 0 total pages lands here on
								// page 1, so the list is emptied and the blank view shown.
								onLoad();
								notification_lv.setPullLoadEnable(false);
								if (action != 3) {
									mAtNotificationList.clear();
									mNotificationAtAdapter.notifyDataSetChanged();
								}
								resetNullNotification(mAtNotificationList == null
										|| mAtNotificationList.size() == 0);
								return;
							}
							// Compares int values, because == on two Integer objects compares
							// references. Page 3 of 3 turns load-more off, and page 2 of 3 keeps
							// it on.
							if (curPage.intValue() == notificationPage.intValue()) // 如果扫描完最后一页放弃加载更多
								notification_lv.setPullLoadEnable(false);
							else
								notification_lv.setPullLoadEnable(true);
							// A switch or refresh replaces the list. Load-more appends the new
							// page to it.
							if (action != 3)
								mAtNotificationList.clear();
							mAtNotificationList.addAll(mPageObject.getContent());
							mNotificationAtAdapter.notifyDataSetChanged();
						} else {
							// A null result keeps whatever is listed and only updates the blank
							// view.
							resetNullNotification(mAtNotificationList == null
									|| (mAtNotificationList != null && mAtNotificationList.size() == 0));
						}
						onLoad();
					}
				}

				@Override
				public void onRequestError(Object error, boolean showDialogOrToast) {
					if (showDialogOrToast) {
						if (error instanceof MError) {
							MError errorVo = (MError) error;
							showShortToast(errorVo.getErrorMessage());
						} else {
							showShortToast("获取失败");
						}
					}
					onLoad();
					// Undoes the page step from onLoadMore so the next pull retries the same page.
					// The tab check matters because a switch has already reset curPage to 1, and
					// stepping back would leave 0.
					if (action == 3 && notificationCategory == 1)
						curPage--;
				}

				@Override
				public void onNoNetwork(String msg, boolean showDialogOrToast) {
					if (action == 3 && notificationCategory == 1)
						curPage--;
					resetNullNotification(mAtNotificationList == null || mAtNotificationList.size() == 0);
					showShortToast(msg);
					onLoad();
				}

				@Override
				public void onLocaleError(String msg, boolean showDialogOrToast) {
					showShortToast(msg);
					onLoad();
				}
			});
			break;
		case 2:
			// Comments are fetched from the comment service, filtered by the feed source type
			// passed in.
			commentService.getCommentsToMe(accessToken, page, count, sourceType, communityID, new IDataCallback() {

				@Override
				public void onSuccess(Object result, boolean showDialogOrToast) {
					if (notificationCategory == 2) {
						if (result != null) {
							MPageObject<MComment> mPageObject = (MPageObject<MComment>) result;
							notificationNumber = mPageObject.getTotalNumber();
							notificationPage = mPageObject.getTotalPage();
							if (curPage > notificationPage) {
								onLoad();
								notification_lv.setPullLoadEnable(false);
								if (action != 3) {
									mCommentList.clear();
									mNotificationCommentAdapter.notifyDataSetChanged();
								}
								resetNullNotification(mCommentList == null || mCommentList.size() == 0);
								return;
							}
							if (curPage.intValue() == notificationPage.intValue()) // 如果扫描完最后一页放弃加载更多
								notification_lv.setPullLoadEnable(false);
							else
								notification_lv.setPullLoadEnable(true);
							if (action != 3)
								mCommentList.clear();
							mCommentList.addAll(mPageObject.getContent());
							// Unlike the other paged tabs, success here also updates the blank
							// view right after filling the list.
							resetNullNotification(mCommentList == null || mCommentList.size() == 0);
							mNotificationCommentAdapter.notifyDataSetChanged();
						} else {
							resetNullNotification(mCommentList == null || mCommentList.size() == 0);
						}
						onLoad();
					}
				}

				@Override
				public void onRequestError(Object error, boolean showDialogOrToast) {
					onLoad();
					if (showDialogOrToast) {
						if (error instanceof MError) {
							MError errorVo = (MError) error;
							showShortToast(errorVo.getErrorMessage());
						} else {
							showShortToast("获取失败");
						}
					}
					if (action == 3 && notificationCategory == 2)
						curPage--;
				}

				@Override
				public void onNoNetwork(String msg, boolean showDialogOrToast) {
					if (action == 3 && notificationCategory == 2)
						curPage--;
					resetNullNotification(mCommentList == null || mCommentList.size() == 0);
					showShortToast(msg);
					onLoad();
				}

				@Override
				public void onLocaleError(String msg, boolean showDialogOrToast) {
					showShortToast(msg);
					onLoad();
				}
			});
			break;
		case 3:
			// Requests use NotificationRequestAdapter, which was given the token and IDs in
			// loadLayout.
			notificationSerice.getOperationNotifications(accessToken, communityID, page, count, new IDataCallback() {

				@Override
				public void onSuccess(Object result, boolean showDialogOrToast) {
					if (notificationCategory == 3) {
						if (result != null) {
							MPageObject<MInviteNotification> mPageObject = (MPageObject<MInviteNotification>) result;
							notificationNumber = mPageObject.getTotalNumber();
							notificationPage = mPageObject.getTotalPage();
							if (curPage > notificationPage) {
								onLoad();
								notification_lv.setPullLoadEnable(false);
								if (action != 3) {
									mInviteNotificationList.clear();
									mNotificationRequestAdapter.notifyDataSetChanged();
								}
								resetNullNotification(mInviteNotificationList == null
										|| mInviteNotificationList.size() == 0);
								return;
							}
							if (curPage.intValue() == notificationPage.intValue()) // 如果扫描完最后一页放弃加载更多
								notification_lv.setPullLoadEnable(false);
							else
								notification_lv.setPullLoadEnable(true);
							if (action != 3)
								mInviteNotificationList.clear();
							mInviteNotificationList.addAll(mPageObject.getContent());
							mNotificationRequestAdapter.notifyDataSetChanged();
						} else {
							// A null result shows the blank view whatever the list still holds.
							resetNullNotification(true);
						}
						onLoad();
					}
				}

				@Override
				public void onRequestError(Object error, boolean showDialogOrToast) {
					if (showDialogOrToast) {
						if (error instanceof MError) {
							MError errorVo = (MError) error;
							showShortToast(errorVo.getErrorMessage());
						} else {
							showShortToast("获取失败");
						}
					}
					onLoad();
					if (action == 3 && notificationCategory == 3)
						curPage--;
				}

				@Override
				public void onNoNetwork(String msg, boolean showDialogOrToast) {
					if (action == 3 && notificationCategory == 3)
						curPage--;
					resetNullNotification(mInviteNotificationList == null || mInviteNotificationList.size() == 0);
					showShortToast(msg);
					onLoad();
				}

				@Override
				public void onLocaleError(String msg, boolean showDialogOrToast) {
					showShortToast(msg);
					onLoad();
				}
			});
			break;
		case 4:
			// Same paging rules as the @-mention tab, applied to the system list.
			notificationSerice.getSystemNotifications(accessToken, communityID, page, count, new IDataCallback() {

				@Override
				public void onSuccess(Object result, boolean showDialogOrToast) {
					if (notificationCategory == 4) {
						if (result != null) {
							MPageObject<MNotification> mPageObject = (MPageObject<MNotification>) result;
							notificationNumber = mPageObject.getTotalNumber();
							notificationPage = mPageObject.getTotalPage();
							if (curPage > notificationPage) {
								onLoad();
								notification_lv.setPullLoadEnable(false);
								if (action != 3) {
									mSystemNotificationList.clear();
									mNotificationSystemAdaper.notifyDataSetChanged();
								}
								resetNullNotification(mSystemNotificationList == null
										|| mSystemNotificationList.size() == 0);
								return;
							}
							if (curPage.intValue() == notificationPage.intValue()) // 如果扫描完最后一页放弃加载更多
								notification_lv.setPullLoadEnable(false);
							else
								notification_lv.setPullLoadEnable(true);
							if (action != 3)
								mSystemNotificationList.clear();
							mSystemNotificationList.addAll(mPageObject.getContent());
							mNotificationSystemAdaper.notifyDataSetChanged();
						} else {
							resetNullNotification(mSystemNotificationList == null
									|| mSystemNotificationList.size() == 0);
						}
						onLoad();
					}
				}

				@Override
				public void onRequestError(Object error, boolean showDialogOrToast) {
					if (showDialogOrToast) {
						if (error instanceof MError) {
							MError errorVo = (MError) error;
							showShortToast(errorVo.getErrorMessage());
						} else {
							showShortToast("获取失败");
						}
					}
					onLoad();
					if (action == 3 && notificationCategory == 4)
						curPage--;
				}

				@Override
				public void onNoNetwork(String msg, boolean showDialogOrToast) {
					if (action == 3 && notificationCategory == 4)
						curPage--;
					resetNullNotification(mSystemNotificationList == null || mSystemNotificationList.size() == 0);
					showShortToast(msg);
					onLoad();
				}

				@Override
				public void onLocaleError(String msg, boolean showDialogOrToast) {
					showShortToast(msg);
					onLoad();
				}
			});
			break;
		default:
			break;
		}
	}

	// 重置空通知
	private void resetNullNotification(boolean isNull) {
		// Both tab-0 action views are hidden first. INVISIBLE, unlike GONE, keeps the blank view's
		// space in the layout. In tab 0 the clear button and count label come back only when the
		// local list has rows, while other tabs leave them hidden.
		button_clear.setVisibility(View.GONE);
		all_message.setVisibility(View.GONE);
		if (isNull) {
			blankView.setVisibility(View.VISIBLE);
		} else {
			blankView.setVisibility(View.INVISIBLE);
		}
		if (notificationCategory == 0) {
			if (mNotificationAllList != null && mNotificationAllList.size() > 0) {
				all_message.setVisibility(View.VISIBLE);
				button_clear.setVisibility(View.VISIBLE);
			} else {
				all_message.setVisibility(View.GONE);
				button_clear.setVisibility(View.GONE);
			}
		}
	}

	/** 下拉刷新和上拉加载更多结束 */
	private void onLoad() {
		// Stops both indicators, since the caller does not track whether a refresh or a load-more
		// was running.
		notification_lv.stopRefresh();
		notification_lv.stopLoadMore();
	}

	/**
	 * Selects only the child at position and deselects the rest. A position outside the children
	 * selects none.
	 */
	private void switchSelection(int position) {
		for (int i = 0; i < notification_top.getChildCount(); i++) {
			if (i == position) {
				notification_top.getChildAt(i).setSelected(true);
			} else {
				notification_top.getChildAt(i).setSelected(false);
			}
		}
	}

	/**
	 * Does nothing when the current tab is tapped again, so a reload then needs a pull-to-refresh.
	 * notificationCategory is set before the request so its callbacks match the new tab, and the
	 * adapter is swapped before data arrives.
	 */
	private void switchCategory(int position) {
		if (position != notificationCategory) {
			notificationCategory = position;
			switchSelection(position);
			resetNullNotification(false);
			curPage = 1;
			// Shows the refresh indicator that onLoad later stops.
			notification_lv.startListViewRefresh();
			button_clear.setVisibility(View.GONE);
			notification_lv.setPullLoadEnable(false);
			all_message.setVisibility(View.GONE);
			blankView.setVisibility(View.INVISIBLE);
			switch (notificationCategory) {
			case 0:
				// Tab 0 shows its count label at once, and resetNullNotification adjusts it once
				// data arrives.
				all_message.setVisibility(View.VISIBLE);
				blankView.setBlankImageAndText("icon_empty_email", R.string.no_recent);
				notification_lv.setAdapter(mRecentNotificationAdapter);
				break;
			case 1:
				blankView.setBlankImageAndText("icon_empty_email", R.string.no_at);
				notification_lv.setAdapter(mNotificationAtAdapter);
				break;
			case 2:
				blankView.setBlankImageAndText("icon_empty_email", R.string.no_comment);
				notification_lv.setAdapter(mNotificationCommentAdapter);
				break;
			case 3:
				blankView.setBlankImageAndText("icon_empty_email", R.string.no_request);
				notification_lv.setAdapter(mNotificationRequestAdapter);
				break;
			case 4:
				blankView.setBlankImageAndText("icon_empty_email", R.string.no_system);
				notification_lv.setAdapter(mNotificationSystemAdaper);
				break;
			default:
				blankView.setBlankImageAndText("icon_empty_email", R.string.no_recent);
				notification_lv.setAdapter(mRecentNotificationAdapter);
				break;
			}
			// Action 1 marks a tab switch, so page 1 replaces the list.
			loadNotificationLvData(position, mAccessToken, mUserID, curPage, 20, Constants.C_iCommentSourceType_Feed,
					mCommunityID, 1);
		}
	}

	@Override
	protected void onDestroy() {
		// Guards against unregistering when loadLayout never created the receiver.
		if (receiver != null)
			unregisterReceiver(receiver);
		super.onDestroy();
	}
	
	@Override
	public String getPageID() {
	    return "NotificationCenter";
	}
}
