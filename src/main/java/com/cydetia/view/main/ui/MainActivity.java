package com.cydetia.view.main.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.baidu.android.pushservice.PushManager;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.mobile.android.tools.DensityUtil;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.view.app.provider.impl.TopicPresetService;
import com.cydetia.view.common.webview.ui.WebActivity;
import com.cydetia.view.contact.ui.MCommunityActivity;
import com.cydetia.view.feed.model.TopicPreset;
import com.cydetia.view.feed.ui.DetailActivity;
import com.cydetia.view.login.ui.LoginActivity;
import com.cydetia.view.main.base.BaseFragment;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.main.callback.IDataCallback;
import com.cydetia.view.main.callback.SoundManager;
import com.cydetia.view.main.model.TabModel;
import com.cydetia.view.main.service.NotificationService;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.main.view.MyFragmentTabHost;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.db.NotificationDao;
import com.cydetia.view.other.db.TopicPresetDao;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.view.CydetiaRootView;
import com.cydetia.view.setting.ui.SettingActivity;
import com.cydetia.view.tianan.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "NewApi", "InflateParams" })
public class MainActivity extends CydetiaBaseActivity {

	private MyFragmentTabHost mTabHost;
	private MyReceiver receiver;
	private MyReceiver personReceiver;

	private long exitTime = 0;
	private String mUserID, mAccessToken;
	private SoundManager mSoundManager;
	private Intent notificationService;

	private CydetiaRootView dRootView;

	private PopupWindow mPopupWindow;
	private Button click_reg;

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		processAppFrom(intent);
	}

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_main);
	}

	@Override
	protected void findView() {
		dRootView = (CydetiaRootView) findViewById(R.id.dRootView);
		mTabHost = (MyFragmentTabHost) findViewById(R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(), R.id.contentFL);
		// setShowDividers exists only from API 11, so older devices skip it.
		if (android.os.Build.VERSION.SDK_INT > 10) {
			mTabHost.getTabWidget().setShowDividers(android.widget.LinearLayout.SHOW_DIVIDER_NONE);
		}
	}

	/** 初始化Tab标签 */
	public void getTabItem() {
		// The list order sets the order given to setupTabItem; 4 is added before 3.
		List<TabModel> tabModelList = new ArrayList<TabModel>();
		tabModelList.add(new TabModel(1));
		tabModelList.add(new TabModel(2));
		tabModelList.add(new TabModel(4));
		tabModelList.add(new TabModel(3));
		mTabHost.setupTabItem(tabModelList);
	}

	// 事件方法
	@Override
	protected void onClickEvent(View v) {
	}

	@Override
	protected void processLogic() {

		// initData must come first: loadSendCenterList and processAppFrom read mUserID, and
		// processAppFrom calls equals on it.
		getTabItem();
		initData();
		initExp();

		// 通知广播
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("notification");
		filter.addAction("serviceform");
		// Registered once here and released in onDestroy; the "person" receiver follows
		// onResume/onPause.
		registerReceiver(receiver, filter);

		// 推送服务注册
		PushManager.startWork(mContext, 0, Configuration.getPushKey(mContext));
		// 获取预置信息
		loadSendCenterList(mContext, mAccessToken, mUserID, DJCacheUtil.readCommunityID());

		// 振动
		mSoundManager = new SoundManager(mContext);

		// 页面日志设置false
		setCanLog(false);
		// 首页未读标记
		initNotificationNum();

		// 处理推送跳转
		Intent mIntent = getIntent();
		// 0 means a normal launch; a launch from a push skips the guide.
		int appFrom = mIntent.getIntExtra("from", 0);
		// 初始化导航页
		if (Configuration.ExpState.ExpStateNo == Configuration.getMISEXP(mContext) && appFrom == 0 ) {
			// The guide shows only outside experience mode and at most once, because the flag is
			// cleared as soon as it is started.
			Boolean isShowWelcom = cacheApp.readBoolean("MainGuideOpened", true);
			if (isShowWelcom) {
				Intent guideIntent = new Intent(mContext, AppGuideActivity.class);
				startActivity(guideIntent);
				cacheApp.keepBoolean("MainGuideOpened", false);
			}
		}

		// 处理回调页面
		processAppFrom(mIntent);
	}

	// Runs on first start and again from onNewIntent. from = 1 is a push jump and from = 2 selects
	// tab "2"; other values do nothing.
	private void processAppFrom(Intent mIntent) {
		// 处理通知、消息推送跳转
		int appFrom = mIntent.getIntExtra("from", 0);
		if (1 == appFrom) {
			String notifycommunityid = mIntent.getStringExtra("notifycommunityid");
			String notifyfeedid = mIntent.getStringExtra("notifyfeedid");
			String notifycommunityname = mIntent.getStringExtra("notifycommunityname");
			String notifytype = mIntent.getStringExtra("notifytype");
			String notifypID = mIntent.getStringExtra("notifypID");
			String mCommunityID = DJCacheUtil.readCommunityID();
			// 收到推送，首先判断角色
			if (!StringUtil.isEmpty(notifycommunityid) && mUserID.equals(notifypID)) {

				// 收到推送，首先判断切换小区
				if (!mCommunityID.equals(notifycommunityid)) {
					// 不是本小区的消息，切换并且刷新首页
					DJCacheUtil.keepCommunityID(notifycommunityid);
					DJCacheUtil.keep("communityName", notifycommunityname);
					// A push for another community stores it and reloads the main screen, then
					// still opens the target below.
					mApplication.exitToMainActivity(MainActivity.this);
				}

				if (StringUtil.isEmpty(notifytype)) {
					return;
				}

				// Types 0, 1, 4 and 5 open a feed detail; 2 and 3 open notifications as CATEGORY 1
				// or 2; 6 opens a web receipt; other types are ignored.
				if ("0".equals(notifytype) || "1".equals(notifytype) || "4".equals(notifytype)
						|| "5".equals(notifytype)) {
					// 详情
					if (StringUtil.isNotEmpty(notifyfeedid)) {
						Intent intent = new Intent(mContext, DetailActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("feedID", notifyfeedid);
						bundle.putInt("from", 1);
						intent.putExtras(bundle);
						mContext.startActivity(intent);
					}
				} else if ("2".equals(notifytype) || "3".equals(notifytype)) {
					// 通知或者联阅，设置已读
					NotificationDao notificationDao = new NotificationDao(mContext);
					notificationDao.setRead(notifycommunityid);
					Intent intent = new Intent(mContext, NotificationActivity.class);
					if ("2".equals(notifytype)) {
						intent.putExtra("CATEGORY", 1);
					} else if ("3".equals(notifytype)) {
						intent.putExtra("CATEGORY", 2);
					}
					mContext.startActivity(intent);
				} else if ("6".equals(notifytype)) {
					Intent intent = new Intent(mContext, WebActivity.class);
					Bundle bundle = new Bundle();
					String url = Configuration.getServiceReceiptsShowUrl(mContext, notifyfeedid);
					bundle.putString("web_url", url);
					bundle.putInt("category", 15);
					intent.putExtra("title", "详情");
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
			}
		} else if (2 == appFrom) {
			mTabHost.setCurrentTabByTag(String.valueOf(2));
		}
	}

	private void initExp() {
		click_reg = (Button) findViewById(R.id.click_reg);
		// The register button shows only in the no-login experience state.
		if (Configuration.ExpState.ExpStateNoLogin == Configuration.getMISEXP(mContext)) {
			click_reg.setVisibility(View.VISIBLE);
		} else {
			click_reg.setVisibility(View.GONE);
		}
		click_reg.setOnClickListener(expListener);
	}

	@Override
	protected void addCutomeViews() {
		// The tab host is added before the base class adds its own views.
		addCustomViews(mTabHost);
		super.addCutomeViews();
	}

	public void startNotificationService() {
		// startService
		notificationService = new Intent(mContext, NotificationService.class);
		this.startService(notificationService);
	}

	public void stopNotificationService() {
		// stopService
		if (notificationService != null) {
			this.stopService(notificationService);
		}
	}

	/** 在onResume中注册广播监听 */
	@Override
	protected void onResume() {
		super.onResume();

		// A new receiver is made on each resume, matching the unregister in onPause.
		personReceiver = new MyReceiver();
		IntentFilter personFilter = new IntentFilter();
		personFilter.addAction("person");
		registerReceiver(personReceiver, personFilter);

		// isMessagePause is false only while this screen is in front.
		DJCacheUtil.keepBoolean(mContext, "isMessagePause", false);
	}

	@Override
	protected void onPause() {
		DJCacheUtil.keepBoolean(mContext, "isMessagePause", true);
		if (personReceiver != null) {
			unregisterReceiver(personReceiver);
		}
		super.onPause();
	}

	/** 对accessToken以及人员id赋值 */
	private void initData() {
		mAccessToken = DJCacheUtil.readToken();
		mUserID = DJCacheUtil.readPersonID(mContext);
	}

	/** 该Activity被销毁时，应该取消广播监听 */
	@Override
	protected void onDestroy() {
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

	public void switchCommunityData() {
		// 预置信息更新
		loadSendCenterList(mContext, mAccessToken, mUserID, DJCacheUtil.readCommunityID());
		// 未读数更新
		initNotificationNum();
	}

	public MyFragmentTabHost getTabHost() {
		return mTabHost;
	}

	/**
	 * 自定义的广播接收
	 * 
	 */
	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("notification".equals(intent.getAction())) {
				initNotificationNum();
			} else if ("person".equals(intent.getAction())) {
				String notification = intent.getStringExtra("notification");
				showPersonUpgrade(notification);
			} else if ("serviceform".equals(intent.getAction())) {
				// The service form hint shows once; the flag is cleared before the view is added.
				if (DJCacheUtil.readBoolean(mContext, "ServiceFormGuideOpened", true)) {
					DJCacheUtil.keepBoolean(mContext, "ServiceFormGuideOpened", false);
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT,
							android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
					// The hint is pinned to the bottom right corner, 47 dp up and 6 dp in.
					lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
					lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
					lp.bottomMargin = DensityUtil.dip2px(mContext, 47);
					lp.rightMargin = DensityUtil.dip2px(mContext, 6);

					dRootView.addServiceFormNotifyView(
							View.inflate(mContext, R.layout.notify_serviceform, null), lp);
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isConsumed = true;
		// With a popup open, Back only closes it; super.onKeyDown is not called for Back, so
		// exit() alone decides.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mPopupWindow != null && mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
				mPopupWindow = null;
			} else {
				exit();
				isConsumed = false;
			}
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			Intent menuIntent = new Intent(mContext, MenuActivity.class);
			// Request 1; results 1, 2 and 3 are handled in onActivityResult.
			startActivityForResult(menuIntent, 1);
		} else {
			isConsumed = super.onKeyDown(keyCode, event);
		}
		return isConsumed;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 1:
			switch (resultCode) {
			case 1:
				// 切换小区
				Intent communityIntent = new Intent(mContext, MCommunityActivity.class);
				startActivity(communityIntent);
				overridePendingTransition(R.anim.push_up_in, R.anim.hold);
				break;
			case 2:
				// 设置
				Intent settingIntent = new Intent(mContext, SettingActivity.class);
				startActivity(settingIntent);
				break;
			case 3:
				// 退出
				mApplication.exitApp(null);
				break;
			default:
				break;
			}
			break;
		}
	}

	public void exit() {
		// Two presses within 2000 ms quit, e.g. a second press 1500 ms after the first exits;
		// after 2500 ms it shows the hint again and restarts the window.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			DJToastUtil.showMessage(mContext, "再按一次退出程序");
			exitTime = System.currentTimeMillis();
		} else {
			mApplication.exitApp(null);
		}
	}

	@Override
	protected void onStart() {
		String userId = DJCacheUtil.readPersonID(mContext);
		String communityId = DJCacheUtil.readCommunityID();
		// A pending upgrade notice is kept under a key built from user id, community id and
		// "PersonUpgrade".
		String str = DJCacheUtil.read(StringUtil.makeupStringWithUnderline(userId, communityId, "PersonUpgrade"));
		if (StringUtil.isNotBlank(str)) {
			showPersonUpgrade(str);
		}
		setCanLog(false);
		startNotificationService();
		// Relies on processLogic having created mSoundManager; onStop unregisters it.
		mSoundManager.registerListener();
		// The fragment of the current tab is restarted on each return to this screen.
		Fragment f = getSupportFragmentManager().findFragmentByTag(mTabHost.getCurrentTabTag());
		if (null != f && f instanceof BaseFragment) {
			((BaseFragment) f).onStartFragment();
		}
		super.onStart();
	}

	@Override
	protected void onStop() {
		stopNotificationService();
		mSoundManager.unregisterListener();
		super.onStop();
	}

	/**
	 * 加载发送中心预置信息
	 * 
	 * @param context
	 * @param accessToken
	 * @param userID
	 * @param communityID
	 */
	private void loadSendCenterList(final Context context, final String accessToken, final String userID,
			final String communityID) {
		new AsyncTask<Void, Void, List<TopicPreset>>() {
			@Override
			protected void onPreExecute() {
				// The shared preset list is cleared first so the server result replaces it rather
				// than adding to it.
				mApplication.getTopicPresetList().clear();
			}

			@Override
			protected void onPostExecute(List<TopicPreset> topicPresetList) {
				TopicPresetService topicPresetService = new TopicPresetService(context);
				topicPresetService.getTopicPresetAll(accessToken, communityID, new IDataCallback() {
					@Override
					public void onSuccess(Object obj, boolean paramBoolean) {
						if (obj != null) {
							@SuppressWarnings("unchecked")
							List<TopicPreset> topicPresetList = (List<TopicPreset>) obj;
							Logger.I("预置信息" + topicPresetList.size() + "条");
							if (topicPresetList != null) {
								// Nulls are gathered and removed with one removeAll, since
								// removing inside the for-each loop would throw
								// ConcurrentModificationException.
								List<TopicPreset> deleteList = new ArrayList<>();
								for (TopicPreset mTopicPreset : topicPresetList) {
									if (mTopicPreset == null) {
										deleteList.add(mTopicPreset);
									}
								}
								topicPresetList.removeAll(deleteList);
								TopicPresetDao topicPresetDao = new TopicPresetDao(mContext);
								topicPresetDao.insertIntoTopicPresets(userID, communityID, topicPresetList);
								// Read back from the database so the shared list holds the stored
								// rows for this user and community.
								List<TopicPreset> topicPresets = topicPresetDao.getTopicPresets(userID, communityID);
								if (topicPresetList != null && topicPresetList.size() >= 0) {
									mApplication.addTopicPresetList(topicPresets);
								}
							}
						} else {
							Logger.E("预置信息失败");
						}
					}

					@Override
					public void onRequestError(Object obj, boolean paramBoolean) {
						Logger.E("预置信息失败");
					}

					@Override
					public void onNoNetwork(String msg, boolean paramBoolean) {
						Logger.E(msg);
					}

					@Override
					public void onLocaleError(String msg, boolean paramBoolean) {
						Logger.E(msg);
					}
				});
			}

			@Override
			protected List<TopicPreset> doInBackground(Void... params) {
				TopicPresetDao topicPresetDao = new TopicPresetDao(mContext);
				List<TopicPreset> topicPresetList = topicPresetDao.getTopicPresets(mUserID,
						DJCacheUtil.readCommunityID());
				return topicPresetList;
			}
		}.execute();
	}

	/** 初始化首页未读通知数 */
	private void initNotificationNum() {
		String personId = DJCacheUtil.readPersonID(mContext);
		String communityId = DJCacheUtil.readCommunityID();
		// Nothing is counted until both a person and a community are cached.
		if (StringUtil.isEmpty(personId) || StringUtil.isEmpty(communityId)) {
			return;
		}
		NotificationDao notificationDao = new NotificationDao(mContext);
		Integer notificationCount = notificationDao.findUnReadCount(DJCacheUtil.readCommunityID());
		String count = null;
		// null for no unread, the number up to 99, "n" above, e.g. 0 to null, 42 to "42", 150 to
		// "n".
		if (notificationCount > 0) {
			if (notificationCount > 99) {
				count = "n";
			} else {
				count = "" + notificationCount;
			}
		}
		mTabHost.setNotificationCount(count);
	}

	protected void showPersonUpgrade(String notification) {
		Intent intent = new Intent(mContext, PersonUpgradeActivity.class);
		intent.putExtra("notification", notification);
		startActivity(intent);
	}

	@Override
	protected void setListener() {
		mTabHost.setTabListener(new MyFragmentTabHost.OnTabListener() {
			// TabChanged
			@Override
			public void onTabChanged(String lastTabTag, String currentTabTag) {
				if (StringUtil.isNotEmpty(currentTabTag)) {
					Fragment currentF = getSupportFragmentManager().findFragmentByTag(currentTabTag);
					// Tapping the tab that is already selected forces a refresh; switching stops
					// the previous fragment and starts the new one.
					if (null != currentF && currentTabTag.equals(lastTabTag)) {
						if (currentF instanceof BaseFragment) {
							((BaseFragment) currentF).onForceRefresh();
						}
					} else if (null != currentF) {
						if (StringUtil.isNotEmpty(lastTabTag)) {
							Fragment lastF = getSupportFragmentManager().findFragmentByTag(lastTabTag);
							if (null != lastF && !lastTabTag.equals(currentTabTag) && lastF instanceof BaseFragment) {
								((BaseFragment) lastF).onStopFragment();
							}
						}
						if (currentF instanceof BaseFragment) {
							((BaseFragment) currentF).onStartFragment();
						}
					}
				}
			}
		});
	}

	@Override
	public String getPageID() {
		return null;
	}

	private View.OnClickListener expListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.click_reg:
				// The same button opens and closes the popup; mPopupWindow is nulled so Back and
				// this check see it closed.
				if (null != mPopupWindow && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
					mPopupWindow = null;
				} else {
					View contentView = getLayoutInflater().inflate(R.layout.popu_exp_reg, null);
					Button btn_apply = (Button) contentView.findViewById(R.id.btn_apply);
					Button btn_consult = (Button) contentView.findViewById(R.id.btn_consult);
					Button btn_exit = (Button) contentView.findViewById(R.id.btn_exit);

					// The popup buttons share this listener and are handled by the cases below.
					btn_consult.setOnClickListener(expListener);
					btn_exit.setOnClickListener(expListener);
					btn_apply.setOnClickListener(expListener);

					// A tap on the popup background closes it.
					contentView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (null != mPopupWindow && mPopupWindow.isShowing()) {
								mPopupWindow.dismiss();
								mPopupWindow = null;
							}
						}
					});
					mPopupWindow = new PopupWindow(contentView, RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.MATCH_PARENT);
					// 产生背景，使得外面的区域可以触发事件
					mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
					mPopupWindow.setOutsideTouchable(false);
					mPopupWindow.setAnimationStyle(0);
					mPopupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
				}
				break;
			case R.id.btn_apply:
				if (null != mPopupWindow && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
					mPopupWindow = null;
				}
				// 申请开通
				Intent applyIntent = new Intent(mContext, WebActivity.class);
				applyIntent.putExtra("category", 13);
				applyIntent.putExtra("title", "申请开通");
				applyIntent.putExtra(
						"web_url",
						BaseConfiguration.getWebHost(mContext) + getString(R.string.form_show)
								+ getString(R.string.exp_apply));
				startActivity(applyIntent);
				break;
			case R.id.btn_consult:
				if (null != mPopupWindow && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
					mPopupWindow = null;
				}
				// 咨询与建议
				Intent webIntent = new Intent(mContext, WebActivity.class);
				webIntent.putExtra("category", 6);
				webIntent.putExtra("title", "咨询与建议");
				webIntent.putExtra(
						"web_url",
						BaseConfiguration.getWebHost(mContext) + getString(R.string.form_show)
								+ getString(R.string.exp_lucky_draw));
				startActivity(webIntent);
				break;
			case R.id.btn_exit:
				if (null != mPopupWindow && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
					mPopupWindow = null;
				}
				// Leaving experience mode clears the current cache; with a token left the main
				// screen reloads, otherwise the app exits fully and opens login.
				DJCacheUtil.clear(DJCacheUtil.ClearType.ClearTypeCurrent);
				Configuration.setMISEXP(mContext, Configuration.ExpState.ExpStateNo);
				if (StringUtil.isNotEmpty(DJCacheUtil.readToken())) {
					mApplication.exitToMainActivity(mContext);
				} else {
					mApplication.exitApp(DJCacheUtil.ClearType.ClearTypeAll);
					Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
					startActivity(intent);
				}
				break;
			}

		}
	};

}
