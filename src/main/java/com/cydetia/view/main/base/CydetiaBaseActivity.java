/*
 * Activity base that builds shared helpers (inflater, cache, skin manager, image loader with
 * default display options) and keeps two broadcast receivers: one for "theme" alive from onCreate
 * to onDestroy, and one for "authorized" and "message" registered only between onResume and
 * onPause. A count of started activities is raised in onStart and lowered in onStop; when it drops
 * to zero, push work starts for a user with a cached token. Theme refreshes also walk customViews
 * to recolor views or notify adapters. Confirmation and list dialogs share one alertDialog slot,
 * and an invalid-session broadcast leads to a prompt that clears data and opens the login screen.
 */
package com.cydetia.view.main.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.activity.BaseActivity;
import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.view.common.skin.CustomView;
import com.cydetia.view.common.skin.SkinManager;
import com.cydetia.view.login.ui.LoginActivity;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.main.callback.IRefreshView;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.DialogUtil;
import com.cydetia.view.tianan.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Please use Activity extends BaseActivity Supports theme changing and it can
 * also handle data cache, it instead by custom interface.
 * 
 */
public abstract class CydetiaBaseActivity extends BaseActivity {

	protected LayoutInflater inflater;
	protected CacheAppData cacheApp;
	protected SkinManager skinManager;
	protected GlobalApplication mApplication;
	public ImageLoader imageLoader;

	public DisplayImageOptions defaultOptions;

	private CommonReceiver authReceiver;

	protected ThemeReceiver themeReceiver;

	/**
	 * Holds IRefreshView and CustomView entries added through addCustomViews; emptied in
	 * onDestroy.
	 */
	protected List<Object> customViews = new ArrayList<Object>();

	@SuppressWarnings("deprecation")
	public void onCreate(Bundle savedInstanceState) {
		mApplication = (GlobalApplication) this.getApplication();
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		cacheApp = CacheAppData.getInstance(this);
		skinManager = SkinManager.getInstance(this);

		imageLoader = ImageLoader.getInstance();
		defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true) // 缓存在内存
				.cacheOnDisk(true) // 缓存在磁盘
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		super.onCreate(savedInstanceState);
		themeReceiver = new ThemeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("theme");
		// Registered once per instance here and unregistered in onDestroy, so theme broadcasts
		// also reach the activity while it is stopped.
		registerReceiver(themeReceiver, filter);
	}

	@Override
	protected void onStart() {
		// 系统中app应用活动的的activity中的计数器+1
		int nums = CacheAppData.readInt(mContext, "activeActivity", 0);
		// The count is stored through CacheAppData under one key shared by every activity, so two
		// started activities leave it at 2.
		CacheAppData.keepInt(mContext, "activeActivity", ++nums);
		if (canLog)
			MLogger.onStart(mContext, getPageID());
		super.onStart();
	}

	@Override
	protected void onStop() {
		if (canLog)
			MLogger.onStop(mContext, DJCacheUtil.readCommunityID(), getPageID(), getTagName(),getExtended());
		int num = CacheAppData.readInt(mContext, "activeActivity", 0);
		num -= 1;
		// The count is checked before it is saved: with one started activity, stopping it reads 1,
		// gives 0, and starts push work if a token is cached and the mode is ExpStateNo; stopping
		// while another activity is still started gives 1 and skips it.
		if (num <= 0 && !StringUtil.isEmpty(DJCacheUtil.readToken())
				&& Configuration.ExpState.ExpStateNo == Configuration.getMISEXP(mContext)) {
			PushManager.startWork(mContext, 0, Configuration.getPushKey(mContext));
		}
		CacheAppData.keepInt(mContext, "activeActivity", num);
		super.onStop();
	}

	@Override
	protected void onResume() {
		// The null check prevents a second registration; onPause unregisters and resets the field,
		// so these broadcasts are handled only while the activity is in the foreground.
		if (authReceiver == null) {
			authReceiver = new CommonReceiver();
			IntentFilter msgFilter = new IntentFilter();
			msgFilter.addAction("authorized");
			msgFilter.addAction("message");
			registerReceiver(authReceiver, msgFilter);
		}
		super.onResume();
	}

	@Override
	protected void refreshTheme() {
		super.refreshTheme();
		refreshCustomViews();
		
	}

	// 广播接收器
	protected class CommonReceiver extends BroadcastReceiver {

		String SYSTEM_REASON = "reason";

		String SYSTEM_HOME_KEY = "homekey";

		String SYSTEM_HOME_KEY_LONG = "recentapps";

		@Override
		public void onReceive(Context context, Intent intent) {
			// 消息接受
			if ("message".equals(intent.getAction())) {
				String msg = intent.getStringExtra("msg");
				// Messages that StringUtil.isEmpty rejects are not shown.
				if (!StringUtil.isEmpty(msg)) {
					DJToastUtil.showCrouton(CydetiaBaseActivity.this, msg);
				}

			} else if ("authorized".equals(intent.getAction())) {
				// 会话过期处理，是否超时
				String type = intent.getStringExtra("type");
				// Other type values of the authorized action are ignored.
				if ("authorized_invalid".equals(type)) {
					receiverAuth();
				}
			}
		}
	}

	@Override
	protected void onPause() {
		if (authReceiver != null) {
			unregisterReceiver(authReceiver);
			authReceiver = null;
		}
		super.onPause();
	}

	/**
	 * Same dispatch as the fragment version: type 0 background color, 1 text color, 99 adapter
	 * notify with header-wrapper unwrapping, other types skipped.
	 */
	protected void refreshCustomViews() {
		if (!customViews.isEmpty()) {
			TextView textView = null;
			for (Object obj : customViews) {
				if (obj instanceof IRefreshView) {
					((IRefreshView) obj).refreshView();
				} else if (obj instanceof CustomView) {
					CustomView customView = (CustomView) obj;

					switch (customView.getType()) {
					case 0:
						customView.getCustomView().setBackgroundColor(customView.getValue());
						break;
					case 1:
						textView = (TextView) customView.getCustomView();
						textView.setTextColor(customView.getValue());
						break;
					case 99:
						ListView listView = (ListView) customView.getCustomView();
						if (listView.getAdapter() instanceof HeaderViewListAdapter) {
							HeaderViewListAdapter tempAdapter = (HeaderViewListAdapter) listView.getAdapter();

							BaseAdapter adapter = (BaseAdapter) tempAdapter.getWrappedAdapter();

							adapter.notifyDataSetChanged();
						} else {
							MBaseAdapter adapter = (MBaseAdapter) listView.getAdapter();

							adapter.notifyDataSetChanged();
						}
						break;
					default:
						break;
					}
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// The theme receiver is unregistered after super.onDestroy, and the list is emptied so it
		// no longer references the registered views.
		super.onDestroy();
		if (themeReceiver != null) {
			unregisterReceiver(themeReceiver);
		}

		if (!customViews.isEmpty()) {
			customViews.clear();
		}
	}
	
	public void showErrorToast(String msg) {
		if (msg != null) {
			DJToastUtil.showImageToast(mContext, msg, R.drawable.prompt_error, 0);
		}
	}

	public void showShortToast(String msg) {
		if (msg != null) {
			DJToastUtil.showMessage(mContext, msg);
		}
	}

	public void showConfirmPrompt(final String message, final String negBtnText,
			final DialogInterface.OnClickListener negClick, final String posBtnText,
			final DialogInterface.OnClickListener posClick) {
		showConfirmPrompt(null, message, negBtnText, negClick, posBtnText, posClick);
	}

	@Override
	public void showConfirmPrompt(String title, String message, final String negBtnText,
			final DialogInterface.OnClickListener negClick, final String posBtnText,
			final DialogInterface.OnClickListener posClick) {

		// Only one dialog shows at a time: while alertDialog is showing, a new confirm prompt or
		// list alert is dropped, not queued.
		if (alertDialog == null || !alertDialog.isShowing()) {
			alertDialog = DialogUtil.showAlert(mContext, title, message, negBtnText, negClick, posBtnText, posClick,
					false);

		}
	}

	public void showAlert(Context context, String title, List<String> items,
			final DialogUtil.OnDialogItemClickListener alertDo, final DialogInterface.OnCancelListener cancelList) {

		if (alertDialog == null || !alertDialog.isShowing()) {
			alertDialog = DialogUtil.showAlert(mContext, title, items, "取消", alertDo, cancelList);

		}
	}

	@Override
	public void receiverAuth() {

		// The negative text and listener are null; the prompt asks the user to log in again after
		// long inactivity.
		showConfirmPrompt("提示", "由于长时间未使用，为了您的账号安全请重新登录。", null, null, "确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// All cached data is cleared through exitApp before the login screen opens; the
				// saved username is always passed, the saved password only in the ExpStateNo mode.
				mApplication.exitApp(DJCacheUtil.ClearType.ClearTypeAll);
				Intent intent = new Intent(CydetiaBaseActivity.this.getApplicationContext(), LoginActivity.class);
				intent.putExtra("Username", CacheAppData.read(mContext, "Username"));
				if (Configuration.ExpState.ExpStateNo == Configuration.getMISEXP(mContext)) {
					intent.putExtra("Password", CacheAppData.read(mContext, "Password"));
				}
				startActivity(intent);
			}
		});
	}

	public void addCustomViews(IRefreshView view) {
		if (view != null) {
			customViews.add(view);
		}
	}

	public void addCustomViews(CustomView view) {
		if (view != null) {
			customViews.add(view);
		}
	}

	private class ThemeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("theme".equals(intent.getAction())) {
				refreshTheme();
			}
		}
	}
}
