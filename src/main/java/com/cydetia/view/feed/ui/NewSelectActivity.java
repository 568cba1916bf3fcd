/*
 * Lets the user pick one topic preset from a grid, starting from the application's cached preset
 * list and then refreshing it from the server. processLogic copies the cached list and branches on
 * its size. If it is empty, NewActivity is opened with from=0 and this screen closes. If it holds
 * one preset, that preset is opened directly. If it holds more, the grid is shown. A server fetch
 * follows in every case: it stores the presets in the database and refreshes the application
 * cache. If this screen is still open, it also refreshes the grid and shows a notice naming
 * presets reported as closed.
 */
package com.cydetia.view.feed.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.view.app.provider.impl.TopicPresetService;
import com.cydetia.view.feed.adapter.NewAdapter;
import com.cydetia.view.feed.model.TopicPreset;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.main.callback.IDataCallback;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.db.TopicPresetDao;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.IntentUtil;
import com.cydetia.view.tianan.R;

import java.util.ArrayList;
import java.util.List;

public class NewSelectActivity extends BaseTopActivity {
	private GridView new_gv;
	private LinearLayout new_gv_ll;

	private NewAdapter mNewAdapter;

	/**
	 * Backs the grid adapter; refreshes clear and refill this same list so the adapter sees the
	 * change without being replaced.
	 */
	private List<TopicPreset> beanList;

	private String mAccessToken;
	private String mUserID;
	private String mCommunityID;

	/**
	 * 加载布局
	 */
	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_new_select);
		mAccessToken = DJCacheUtil.readToken();
		mUserID = DJCacheUtil.readPersonID(mContext);
		mCommunityID = DJCacheUtil.readCommunityID();
		setCanLog(false);

	}

	@Override
	protected void findView() {
		// The right top-bar image acts as a close button, handled in onClickEvent.
		topbarView.setRightImage(R.drawable.button_close);
		new_gv = (GridView) findViewById(R.id.new_gv);
		new_gv_ll = (LinearLayout) findViewById(R.id.new_gv_ll);

	}

	@Override
	protected void setListener() {
		topbarView.setRightClickListener(this);

	}

	/**
	 * BaseTopActivity：点击事件
	 */
	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.topbar_right:
			finish();
			break;
		}
	}

	/**
	 * 逻辑处理
	 */
	@Override
	protected void processLogic() {

		initNew();
	}

	private void initNew() {

		// A new list is filled from the application list, so clearing beanList later leaves the
		// application's own list untouched.
		beanList = new ArrayList<TopicPreset>();
		beanList.addAll(mApplication.getTopicPresetList());
		if (beanList.size() == 0) {
			Intent textIntent = new Intent(mContext, NewActivity.class);
			textIntent.putExtra("from", 0);
			mContext.startActivity(textIntent);
			finish();
		} else if (beanList.size() == 1) {
			// 重置数据库isnew字段
			TopicPresetDao topicPresetDao = new TopicPresetDao(mContext);
			// The single preset's isNew flag is set to 0 both in the database and in memory before
			// it is opened, so it is no longer marked as new.
			topicPresetDao.updateByAppID(mUserID, mCommunityID, beanList.get(0).gettID(), 0);
			beanList.get(0).setIsNew(0);
			IntentUtil.openNewIntent(mContext, beanList.get(0));
			((CydetiaBaseActivity) mContext).finish();
		} else {
			mNewAdapter = new NewAdapter(mContext, mUserID, mCommunityID, beanList);
			new_gv.setAdapter(mNewAdapter);
		}
		// Runs after every branch above, including the ones that already called finish().
		loadSendCenterList(mContext, mAccessToken, mUserID, mCommunityID);

	}

	private void loadSendCenterList(final Context context, String mAccessToken, final String userID,
			final String communityID) {

		TopicPresetService topicPresetService = new TopicPresetService(context);
		topicPresetService.getTopicPresetAll(mAccessToken, communityID, new IDataCallback() {

			@Override
			public void onSuccess(Object obj, boolean paramBoolean) {
				if (obj != null) {
					@SuppressWarnings("unchecked")
					List<TopicPreset> topicPresetList = (List<TopicPreset>) obj;
					if (topicPresetList != null) {
						// Nulls are collected first and removed afterwards, because removing from
						// the list inside the for-each loop would throw
						// ConcurrentModificationException.
						List<TopicPreset> deleteList = new ArrayList<TopicPreset>();
						for (TopicPreset mTopicPreset : topicPresetList) {
							if (mTopicPreset == null) {
								deleteList.add(mTopicPreset);
							}
						}
						topicPresetList.removeAll(deleteList);

						// 添加到数据库
						TopicPresetDao topicPresetDao = new TopicPresetDao(mContext);
						// The list returned by the insert drives the closed notice below; the
						// presets are then read back from the database so the cache holds what was
						// stored.
						List<TopicPreset> deleteTopicPresetList = topicPresetDao.insertIntoTopicPresets(userID, communityID,
								topicPresetList);
						List<TopicPreset> topicPresets = topicPresetDao.getTopicPresets(userID, communityID);
						// 添加缓存
						if (topicPresetList != null && topicPresetList.size() >= 0) {
							mApplication.addTopicPresetList(topicPresets);
						}

						// The grid and notice are touched only while the screen is open; the
						// earlier branches may already have finished it.
						if (!isFinishing()) {
							beanList.clear();
							beanList.addAll(mApplication.getTopicPresetList());
							mNewAdapter.notifyDataSetChanged();
							if (deleteTopicPresetList != null && deleteTopicPresetList.size() > 0) {
								StringBuilder temp = new StringBuilder();
								// The notice uses the first returned preset's name, cut to 6
								// characters plus "..." when longer. For example, "ABCDEFGH" with
								// three entries gives "ABCDEF...等已关闭", and "News" alone gives
								// "News已关闭".
								if (deleteTopicPresetList.get(0) != null
										&& !StringUtil.isEmpty(deleteTopicPresetList.get(0).gettName())) {
									String title = deleteTopicPresetList.get(0).gettName();
									if (deleteTopicPresetList.size() == 1) {
										if (title.length() > 6) {
											temp.append(title.substring(0, 6) + "...已关闭");
										} else {
											temp.append(title + "已关闭");
										}

									} else if (deleteTopicPresetList.size() > 1) {
										if (title.length() > 6) {
											temp.append(title.substring(0, 6) + "...等已关闭");
										} else {
											temp.append(title + "等已关闭");
										}

									}
									DJToastUtil.showCrouton(NewSelectActivity.this, temp.toString());
								}

							}

							// If the server returns no presets after nulls are removed, the user
							// is sent to NewActivity exactly as in the empty-cache case.
							if (topicPresetList.size() == 0) {

								Intent textIntent = new Intent(mContext, NewActivity.class);
								textIntent.putExtra("from", 0);
								mContext.startActivity(textIntent);
								finish();
							}

						}

					}
				}

			}

			// Failures are ignored; the screen keeps showing the cached list.
			@Override
			public void onRequestError(Object obj, boolean paramBoolean) {
			}

			@Override
			public void onNoNetwork(String msg, boolean paramBoolean) {
			}

			@Override
			public void onLocaleError(String msg, boolean paramBoolean) {
			}

		});
	}

	@Override
	public String getPageID() {
		return null;
	}

}
