/*
 * Base for fragments hosted by a CydetiaBaseActivity. It inflates the layout id from
 * getContentView, then in onViewCreated takes the activity, application, image loader, skin
 * manager and error handler, registers a receiver for the "theme" broadcast, and runs the subclass
 * hooks in a fixed order. Views registered through addCustomViews are recolored or refreshed on
 * every theme refresh, both at setup and when a "theme" broadcast arrives. Clicks pass a
 * one-second repeat filter before reaching onClickEvent. Dialog, toast and progress calls are
 * forwarded to the host activity, and onStart and onStop report page begin and end to MLogger
 * unless logging was turned off.
 */
package com.cydetia.view.main.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetia.mobile.android.framework.handler.ITaskHandler;
import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.view.common.skin.CustomView;
import com.cydetia.view.common.skin.SkinManager;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.main.callback.IRefreshView;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.other.util.DialogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 
 * 功能：Fragment基类
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

	protected Context mContext;
	protected GlobalApplication mApplication;
	protected CydetiaBaseActivity mActivity;

	protected View mView;
	protected ImageLoader imageLoader;
	protected SkinManager skinManager;

	protected DisplayImageOptions defaultOptions;
	protected ThemeReceiver themeReceiver;

	/**
	 * Holds only IRefreshView and CustomView entries, added through the two addCustomViews
	 * overloads, which skip null; refreshCustomViews walks it in insertion order.
	 */
	protected List<Object> customViews = new ArrayList<Object>();
	protected ITaskHandler errorHandler;
	/**
	 * When false, onStart and onStop skip the MLogger page calls; changed through setCanLog.
	 */
	private boolean canLog = true;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(getContentView(), container, false);
		return mView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// The cast requires the host to be a CydetiaBaseActivity; mActivity stays null until this
		// runs, which is why several forwarding methods below check it.
		mActivity = (CydetiaBaseActivity) getActivity();
		mContext = mActivity;
		imageLoader = ImageLoader.getInstance();
		mApplication = (GlobalApplication) mActivity.getApplication();
		skinManager = SkinManager.getInstance(mContext);
		errorHandler = mActivity.errorHandler;
		// RGB_565 stores two bytes per pixel instead of four for ARGB_8888, halving bitmap memory
		// and dropping alpha.
		defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true) // 缓存在内存
				.cacheOnDisk(true) // 缓存在磁盘
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// The null check keeps a single registration if the view is recreated and this method runs
		// again on the same fragment; the receiver is unregistered in onDestroy.
		if (themeReceiver == null) {
			themeReceiver = new ThemeReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("theme");
			mActivity.registerReceiver(themeReceiver, filter);
		}
		initView(savedInstanceState);
		super.onViewCreated(view, savedInstanceState);
	}

	private class ThemeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("theme".equals(intent.getAction())) {
				refreshTheme();
			}
		}
	}

	/**
	 * Order matters: views are found before listeners are attached, and custom views are
	 * registered before refreshTheme, so the first pass already colors them.
	 */
	private void initView(Bundle savedInstanceState) {
		initData(savedInstanceState);
		findView();
		setListener();
		processLogic();
		addCutomeViews();
		refreshTheme();
	}

	/**
	 * 初始化界面资源（getIntent等）
	 */
	protected abstract void initData(Bundle savedInstanceState);

	/**
	 * 返回界面资源id
	 */
	protected abstract int getContentView();

	/**
	 * 关联界面元素
	 */
	protected abstract void findView();

	/**
	 * 初始化监听器
	 */
	protected abstract void setListener();

	/**
	 * 界面填充业务逻辑
	 */
	protected abstract void processLogic();

	/**
	 * 处理点击事件
	 */
	public abstract void onClickEvent(View v);

	@Override
	public void onClick(View v) {
		if (!isFastClick(v)) {
			onClickEvent(v);
		}
	}
	
	protected View lastClickView;
	protected long lastClick;

	/**
	 * A click counts as fast when it hits a view with the same id as the last accepted click
	 * within 1000 ms. Fast clicks do not update the stored time, so the window runs from the last
	 * accepted click: accepted at 0 ms, a repeat at 500 ms is dropped, one at 1200 ms passes and
	 * restarts the window. A click on a different id is accepted and becomes the new reference.
	 */
	protected boolean isFastClick(View v) {
		boolean isFast = false;
		if (lastClickView != null && lastClickView.getId() == v.getId() && System.currentTimeMillis() - lastClick <= 1000) {
			isFast = true;
		} else {
			lastClickView = v;
			lastClick = System.currentTimeMillis();
		}
		return isFast;
	}

	protected void addCutomeViews() {
	}

	protected void refreshTheme() {
		refreshCustomViews();
	}

	/**
	 * IRefreshView entries redraw themselves; a CustomView is applied by its type: 0 sets the
	 * background color to getValue, 1 casts to TextView and sets the text color, 99 casts to
	 * ListView and notifies its adapter, unwrapping a HeaderViewListAdapter first so the wrapped
	 * adapter sees the change. Other types are skipped.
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

	/**
	 * Searches only the layout held in mView, so it must not be called before onCreateView has set
	 * it.
	 */
	public View findViewById(int id){
		return mView.findViewById(id);
	}
	
	public void switchCommunity() {
		
	}

	protected void showToast(String msg) {
		if (msg != null) {
			mActivity.showShortToast(msg);
		}
	}

	public void showImageToast(String msg) {
		if (msg != null) {
			mActivity.showErrorToast(msg);
		}
	}
	
	/**
	 * Unlike showToast there is no null check here, but the activity's showShortToast ignores null
	 * itself.
	 */
	public void showShortToast(String msg){
		mActivity.showShortToast(msg);
	}

	protected void showConfirmPrompt(String title, String message, String negBtnText,
			DialogInterface.OnClickListener negClick, String posBtnText, DialogInterface.OnClickListener posClick) {
		if (mActivity != null) {
			mActivity.showConfirmPrompt(title, message, negBtnText, negClick, posBtnText, posClick);
		}
	}

	protected void showProgressLoading(String message, boolean cancelable) {
		if (mActivity != null) {
			mActivity.progressShow(message, cancelable);
		}
	}

	public void progressShow(String message){
		progressShow(message, true);
	}
	/**
	 * Unlike showProgressLoading these variants do not check mActivity, so they need onViewCreated
	 * to have run.
	 */
	public void progressShow(String message, boolean cancelable){
		mActivity.progressShow(message, cancelable);
	}
	
	public void showAlert(Context context, String title, List<String> items, final DialogUtil.OnDialogItemClickListener alertDo,
			final DialogInterface.OnCancelListener cancelList) {
		if (mActivity != null) {
			mActivity.showAlert(context, title, items, alertDo, cancelList);
		}
	}

	protected void hideProgressLoading() {
		if (mActivity != null) {
			mActivity.progressHide();
		}
	}
	
	public void progressHide(){
		mActivity.progressHide();
	}
	

	@Override
	public void onDestroy() {
		// Hides any progress dialog first, then unregisters from the same activity the receiver
		// was registered on in onViewCreated.
		hideProgressLoading();
		if (themeReceiver != null)
			mActivity.unregisterReceiver(themeReceiver);
		super.onDestroy();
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
	
	public void setCanLog(boolean canLog) {
		this.canLog = canLog;
	}
	
	public abstract String getPageID();
	
	public String getTagName() {
		return null;
	}
	
	public Map<String, Object> getExtended() {
		return null;
	}
	
	public void onStartFragment() {
	}
	
	public void onStopFragment() {
	}
	
	@Override
	public void onStart() {
		// mContext is set in onViewCreated, which the fragment lifecycle runs before onStart; the
		// page id comes from the subclass.
		if (canLog) {
			MLogger.onPageBegin(mContext, getPageID());
		}
		super.onStart();
	}

	@Override
	public void onStop() {
		if (canLog) {
			// The end event also carries the cached community id and the tag name and extra map,
			// both null unless a subclass overrides them.
			MLogger.onPageEnd(mContext, DJCacheUtil.readCommunityID(), getPageID(), getTagName(), getExtended());
		}
		super.onStop();
	}
	
	public boolean goBack() {
		return false;
	}
	
	public void onResume() {
		super.onResume();
	}

	public void onPause() {
		super.onPause();
	}
	
	public void onForceRefresh() {
		
	}
}
