/*
 * Shows a paged list of sign-in groups and keeps it in sync with the per-group screen. loadData
 * asks SignInService.getGroupSignInList for page curPage with the cached community ID and no group
 * ID. It fills a list that the adapter reads, so each change is followed by notifyDataSetChanged.
 * If a full reload returns exactly one group, the activity jumps straight to
 * PersonSignInListActivity and finishes. MessageReceiver listens for the "signgroup" broadcast and
 * updates or removes one entry when that screen reports "group_refresh" or "group_close". findView
 * sets the adapter built in loadLayout, so loadLayout must run first.
 */
package com.cydetia.view.app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.groupInfo.MSignGroup;
import com.cydetia.view.app.adapter.GroupSignInStateAdapter;
import com.cydetia.view.app.service.SignInService;
import com.cydetia.view.app.util.SignUtil;
import com.cydetia.view.common.widget.MListView;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.listener.ReloadListener;
import com.cydetia.view.other.view.HintView;
import com.cydetia.view.tianan.R;

import java.util.ArrayList;
import java.util.List;

public class GroupSignInListActivity extends BaseTopActivity {
	
	private HintView hintView;
	private SignInService service;
	private MListView signin_lv;
	private GroupSignInStateAdapter adapter;
	private List<MSignGroup> list;
	private String mAccessToken;
	private String mCommunityID;
	/**
	 * Page of the latest request: reset to 1 on refresh and reload, and incremented before each
	 * load-more request.
	 */
	private int curPage = 1;
	private MessageReceiver messageReceiver;
	
	protected void loadLayout() {
		setContentView(R.layout.activity_groupsignin_list);

		list = new ArrayList<MSignGroup>();
		service = ServiceFactory.getSignInService(mContext);
		this.mAccessToken = DJCacheUtil.readToken();
		this.mCommunityID = DJCacheUtil.readCommunityID();
		
		// The adapter holds this same list object, so later clear and addAll calls reach the view
		// once notifyDataSetChanged runs.
		adapter = new GroupSignInStateAdapter(mContext, mAccessToken, mCommunityID, list);
		messageReceiver = new MessageReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("signgroup");
		// The receiver is registered here for the whole life of the activity and is unregistered
		// in onDestroy.
		mContext.registerReceiver(messageReceiver, intentFilter);
	}

	@Override
	protected void findView() {
		topbarView.setTitle("今日签到情况");
		topbarView.setLeftImage(R.drawable.button_back);
		hintView = (HintView) findViewById(R.id.hint_view);	
		signin_lv = (MListView) findViewById(R.id.signin_lv);
		signin_lv.setAdapter(adapter);
		
		hintView.setReloadListener(new ReloadListener() {

			@Override
			public void reloadData() {
				hintView.setState(HintView.STATE_LOADING);
				curPage = 1;
				// Type 1 means the response replaces the list rather than appending to it.
				loadData(1, curPage);
			}
		});
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		signin_lv.setXListViewListener(new MListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				curPage = 1;
				loadData(1, curPage);
			}

			@Override
			public void onLoadMore() {
				// Pre-increment asks for the next page, for example page 2 after page 1 has
				// loaded.
				loadData(3, ++curPage);
			}
		});

	}
	
	protected void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.topbar_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void processLogic() {
		// Load-more stays off until a response shows that more pages exist.
		signin_lv.setPullLoadEnable(false);
		signin_lv.setRefreshTimeVisiable(false);
		hintView.setState(HintView.STATE_LOADING);
		
		loadData(1, curPage);
	}
	
	/**
	 * Only type 1 clears the list, and only once a non-empty page arrives; any other type appends.
	 * Passing null instead of a group ID is where this differs from the per-group refresh call.
	 */
	private void loadData(final int type, int page) {
		service.getGroupSignInList(mCommunityID, null, page, 
				new DefaultDataCallbackHandler<Void, Void, MPageObject<MSignGroup>>(errorHandler) {
					@Override
					public void onSuccess(MPageObject<MSignGroup> data) {
						if (data != null) {
							int totalPage = data.getTotalPage();
							List<MSignGroup> result = data.getContent();
							// An empty page keeps the current rows and turns off load-more;
							// resetNullNotification then shows the blank hint if nothing was ever
							// loaded.
							if (result == null || result.size() == 0) {
								signin_lv.setPullLoadEnable(false);
							} else{
								if (1 == type) {
									list.clear();
									if (result.size() == 1) {//有一个签到群组时直接展示个人签到情况
										Intent intent = new Intent(mContext, PersonSignInListActivity.class);
										intent.putExtra("signGroup", result.get(0));
										mContext.startActivity(intent);
										finish();
										overridePendingTransition(0, 0);
										// Returning early skips resetNullNotification, onLoad and
										// super.onSuccess, since this activity is already
										// finishing.
										return;
									}
								}
								list.addAll(result);
								adapter.notifyDataSetChanged();
								// This compares the curPage field, not the page argument: curPage
								// 1 of 3 keeps load-more on, and curPage 2 of 2 turns it off.
								if (curPage >= totalPage) {
									signin_lv.setPullLoadEnable(false);
								} else {
									signin_lv.setPullLoadEnable(true);
								}
							}
						}
						resetNullNotification();
						onLoad();
						super.onSuccess(data);
					}
					@Override
					public void onError(AppException exception) {
						onLoad();
						// Hides the list and shows the error state; its reload listener restarts
						// from page 1.
						signin_lv.setVisibility(View.INVISIBLE);
						hintView.setVisibility(View.VISIBLE);
						hintView.setState(HintView.STATE_ERROR);
						super.onError(exception);
					}
				});
	}
	
	private void onLoad() {
		signin_lv.stopRefresh();
		signin_lv.stopLoadMore();
	}
	
	/**
	 * Makes the list visible again, then shows the blank hint with its message only when no groups
	 * are held.
	 */
	private void resetNullNotification(){
		signin_lv.setVisibility(View.VISIBLE);
		if (list.size() == 0) {
			hintView.setVisibility(View.VISIBLE);
			hintView.setState(HintView.STATE_BLANK);
			hintView.setBlankText("您还不是任何群的管理员，所以这里空空如也……");
		}else {
			hintView.setVisibility(View.GONE);
		}
	}

	@Override
	public String getPageID() {
		return null;
	}
	
	@Override
	protected void onDestroy() {
		if (messageReceiver != null) {
			unregisterReceiver(messageReceiver);
		}
		super.onDestroy();
	}
	
	/**
	 * Acts only when a signGroup extra is present. SignUtil returns true when it actually changed
	 * the list, and only then are the adapter and hint refreshed.
	 */
	private class MessageReceiver extends BroadcastReceiver {  
		@Override
		public void onReceive(Context context, Intent intent) {  
			String action = intent.getAction();  
			if("signgroup".equals(action)){
				MSignGroup signGroup = (MSignGroup) intent.getSerializableExtra("signGroup");
				String type = intent.getStringExtra("type");
				if (signGroup != null) {
					if ("group_refresh".equals(type)) {
						if (SignUtil.refreshGroup(signGroup, list)){
							adapter.notifyDataSetChanged();
							resetNullNotification();
						}
					}else 	if ("group_close".equals(type)) {
						if (SignUtil.deleteGroup(signGroup, list)) {
							adapter.notifyDataSetChanged();
							resetNullNotification();
						}
					}
				}
			}
		}  
		  
	}

}
