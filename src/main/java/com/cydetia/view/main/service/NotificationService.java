package com.cydetia.view.main.service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.esn.model.notification.MNotificationAll;
import com.cydetia.view.main.callback.IDataCallback;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.db.NotificationDao;
import com.cydetia.view.other.model.NotificationBean;
import com.cydetia.view.other.util.ObjUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Background poll of the notifications while the main screen is shown (started in its onStart,
 * stopped in its onStop). Every minute it loads the current community's notifications, stores
 * them and broadcasts "notification" so the unread badges are counted again. An upgrade notice
 * (noticeType 11) is not stored: it is kept in the cache and broadcast as "person".
 */
public class NotificationService extends Service {

	/** Time between two loads. */
	public static final long INTERVAL_MS = 60 * 1000L;

	/** Notice type of a person upgrade. */
	private static final int NOTICE_TYPE_UPGRADE = 11;

	private Handler handler;
	private boolean started;
	private boolean loading;

	private final Runnable pollTask = new Runnable() {
		@Override
		public void run() {
			loadNotifications();
			if (started) {
				handler.postDelayed(this, INTERVAL_MS);
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		handler = new Handler(Looper.getMainLooper());
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (!started) {
			started = true;
			handler.post(pollTask);
		}
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		started = false;
		handler.removeCallbacks(pollTask);
		super.onDestroy();
	}

	/** Loads the notifications once (skipped without a login or community, or while loading). */
	void loadNotifications() {
		final String token = DJCacheUtil.readToken();
		final String userID = DJCacheUtil.readPersonID(this);
		final String communityID = DJCacheUtil.readCommunityID();
		if (loading || StringUtil.isEmpty(token) || StringUtil.isEmpty(userID) || StringUtil.isEmpty(communityID)) {
			return;
		}
		loading = true;
		com.cydetia.view.main.provider.NotificationService requests = new com.cydetia.view.main.provider.NotificationService(
				this);
		requests.getAllNotifications(token, communityID, new IDataCallback() {
			@Override
			public void onSuccess(Object result, boolean showDialogOrToast) {
				if (result instanceof MNotificationAll && started) {
					List<NotificationBean> list = ObjUtil.convertMNotificationAllToNotificationBean(userID,
							(MNotificationAll) result);
					store(userID, communityID, list);
				} else {
					loading = false;
				}
			}

			@Override
			public void onRequestError(Object error, boolean showDialogOrToast) {
				loading = false;
			}

			@Override
			public void onNoNetwork(String msg, boolean showDialogOrToast) {
				loading = false;
			}

			@Override
			public void onLocaleError(String msg, boolean showDialogOrToast) {
				loading = false;
			}
		});
	}

	private void store(final String userID, final String communityID, final List<NotificationBean> list) {
		if (list == null) {
			loading = false;
			return;
		}
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String upgrade = null;
				List<NotificationBean> upgrades = new ArrayList<NotificationBean>();
				for (NotificationBean bean : list) {
					if (bean != null && bean.noticeType == NOTICE_TYPE_UPGRADE) {
						upgrade = bean.getNotificationJson();
						DJCacheUtil.keep(StringUtil.makeupStringWithUnderline(userID, communityID, "PersonUpgrade"),
								upgrade);
						upgrades.add(bean);
					}
				}
				list.removeAll(upgrades);
				new NotificationDao(NotificationService.this).insertToNotification(userID, list);
				return upgrade;
			}

			@Override
			protected void onPostExecute(String upgrade) {
				loading = false;
				sendBroadcast(new Intent("notification"));
				if (!StringUtil.isEmpty(upgrade)) {
					Intent person = new Intent("person");
					person.putExtra("notification", upgrade);
					sendBroadcast(person);
				}
			}
		}.execute();
	}
}
