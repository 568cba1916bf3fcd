/*
 * Shows the sign-in state of the members of one group, passed in as the required "signGroup"
 * intent extra. loadData fetches member entries page by page, PAGE_COUNT at a time, and buildList
 * regroups them into rows of four for the adapter. A circle view shows signed versus total members
 * from the current signGroup. On pull-to-refresh or reload, loadGroupInfo also re-fetches the
 * group by ID. It then broadcasts "signgroup" with "group_refresh", or with "group_close" when the
 * group no longer comes back, which GroupSignInListActivity receives to update its own list.
 */
package com.cydetia.view.app.ui;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.mood.MDateMood;
import com.cydetia.mobile.esn.model.groupInfo.MSignGroup;
import com.cydetia.view.app.adapter.PersonSignInStateAdapter;
import com.cydetia.view.app.model.MPersonSignInState;
import com.cydetia.view.app.service.SignInService;
import com.cydetia.view.app.widget.CirclePercentView;
import com.cydetia.view.common.skin.CustomView;
import com.cydetia.view.common.skin.ThemeEngine;
import com.cydetia.view.common.widget.MListView;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.listener.ReloadListener;
import com.cydetia.view.other.util.Constants;
import com.cydetia.view.other.view.HintView;
import com.cydetia.view.tianan.R;

import java.util.ArrayList;
import java.util.List;

public class PersonSignInListActivity extends BaseTopActivity {

	private HintView hintView;
	private SignInService service;
	private MListView signin_lv;
	private RelativeLayout top_bar;
	private PersonSignInStateAdapter adapter;
	private MSignGroup signGroup;
	private String groupID;
	private List<MPersonSignInState> list;
	private String mAccessToken;
	private String mCommunityID;
	private int curPage = 1;
	private CirclePercentView sign_percent;
	/**
	 * Page size for member requests; 48 divides by 4, so a full page becomes exactly 12 rows.
	 */
	private int PAGE_COUNT = 48;
	
	protected void loadLayout() {
		setContentView(R.layout.activity_person_signin);

		service = ServiceFactory.getSignInService(mContext);
		this.mAccessToken = DJCacheUtil.readToken();
		this.mCommunityID = DJCacheUtil.readCommunityID();
		signGroup = (MSignGroup) getIntent().getSerializableExtra("signGroup");
		// The extra must be present, or this call throws; the later null checks cover signGroup
		// being cleared by loadGroupInfo.
		groupID = signGroup.getgID();
		
		list = new ArrayList<MPersonSignInState>();
		adapter = new PersonSignInStateAdapter(mContext, mAccessToken, mCommunityID, list);
	}

	@Override
	protected void findView() {
		topbarView.setLeftImage(R.drawable.button_back);
		if (signGroup != null && !StringUtil.isBlank(signGroup.getgName())) {
			topbarView.setTitle(signGroup.getgName());
		}else {
			topbarView.setTitle("群组");
		}
		
		top_bar = (RelativeLayout) findViewById(R.id.top_bar);
		sign_percent = (CirclePercentView) findViewById(R.id.sign_percent);
		signin_lv = (MListView) findViewById(R.id.signin_lv);
		signin_lv.setAdapter(adapter);
		hintView = (HintView) findViewById(R.id.hint_view);
		hintView.setReloadListener(new ReloadListener() {

			@Override
			public void reloadData() {
				hintView.setState(HintView.STATE_LOADING);
				curPage = 1;
				loadGroupInfo();
				loadData(1, curPage);
			}
		});
	}
	
	@Override
	protected void addCutomeViews() {
		super.addCutomeViews();
		// Tints the top bar with the theme color "portalThemeColor", falling back to topbar_blue.
		customViews.add(new CustomView(top_bar, 0,
				ThemeEngine.getInstance().getColor("portalThemeColor", R.color.topbar_blue)));
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		signin_lv.setXListViewListener(new MListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				curPage = 1;
				loadGroupInfo();
				loadData(1, curPage);
			}

			@Override
			public void onLoadMore() {
				// Pre-increment requests the next page, for example page 2 after page 1.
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
		signin_lv.setPullLoadEnable(false);
		signin_lv.setRefreshTimeVisiable(false);
		// The first percent comes from the group passed in; loadGroupInfo runs only on refresh or
		// reload.
		setSignPercent();
		loadData(1, curPage);
	}

	private void setSignPercent(){
		if (signGroup != null && signGroup.getPersonNum() != null && signGroup.getSignNum() != null) {
			// Arguments are total members, then signed members; if either count is missing, signed
			// becomes 0 and total falls back to personNum or 0.
			sign_percent.setProgress(signGroup.getPersonNum(), signGroup.getSignNum(), Constants.CIRCLE_PERCENT_DYNAMIC);
		}else {
			sign_percent.setProgress(signGroup != null && signGroup.getPersonNum() != null ? signGroup.getPersonNum() : 0, 0, Constants.CIRCLE_PERCENT_DYNAMIC);
		}
	}
	
	private void loadGroupInfo(){
		service.getGroupSignInList(mCommunityID, groupID, 1, 
				new DefaultDataCallbackHandler<Void, Void, MPageObject<MSignGroup>>(errorHandler){
					@Override  
					public void onSuccess(MPageObject<MSignGroup> data) {
						signin_lv.setVisibility(View.VISIBLE);
						if (data != null) {
							List<MSignGroup> result = data.getContent();
							if (result != null && result.size() != 0) {
								// Requesting page 1 with this groupID, the first result replaces
								// the held group and is broadcast so the group list can update its
								// entry.
								signGroup = result.get(0);
								if (signGroup != null) {
									Intent intent = new Intent();
				        			intent.setAction("signgroup");
				        			intent.putExtra("type", "group_refresh");
				        			intent.putExtra("signGroup", signGroup);
				        			mContext.sendBroadcast(intent);
								}
								setSignPercent();
							}else {
								// No result means the group is closed: the old group is broadcast
								// with "group_close" so the list screen removes it. It is then
								// cleared so resetNullNotification shows the closed text.
								Intent intent = new Intent();
			        			intent.setAction("signgroup");
			        			intent.putExtra("signGroup", signGroup);
			        			intent.putExtra("type", "group_close");
			        			mContext.sendBroadcast(intent);
								signGroup = null;
								sign_percent.setProgress(0, 0, Constants.CIRCLE_PERCENT_DYNAMIC);
								resetNullNotification();
							}
						}
						super.onSuccess(data);
					}

					@Override
					public void onError(AppException exception) {
						super.onError(exception);
					}

				});
	}
	
	private void loadData(final int type, final int page) {
		service.getPersonSignInList(groupID, mCommunityID, page, PAGE_COUNT, 
				new DefaultDataCallbackHandler<Void, Void, MPageObject<MDateMood>>(errorHandler) {
					@Override
					public void onSuccess(MPageObject<MDateMood> data) {
						signin_lv.setVisibility(View.VISIBLE);
						// The list is cleared only on success, so after a failed refresh the old
						// rows remain but stay hidden behind the error hint.
						if (1 == type) {
							list.clear();
						}
						if (data != null) {
							List<MDateMood> result = data.getContent();
							if (result == null || result.size() == 0) {
								signin_lv.setPullLoadEnable(false);
							} else{
								list.addAll(buildList(result));
								adapter.notifyDataSetChanged();
								int totalPage = data.getTotalPage();
								// Unlike the group list, this uses the requested page: page 2 of 2
								// turns load-more off.
								if (page >= totalPage) {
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
	
	private void resetNullNotification(){
		if (list.size() == 0) {
			hintView.setVisibility(View.VISIBLE);
			hintView.setState(HintView.STATE_BLANK);
			// Custom blank text is set only when the group is gone; otherwise HintView keeps
			// whatever blank text it already has.
			if (signGroup == null) {
				hintView.setBlankText("群组已关闭");
			}
		}else {
			hintView.setVisibility(View.GONE);
		}
	}

	@Override
	public String getPageID() {
		return null;
	}
	
	/**
	 * Packs entries into rows of up to four in their original order. For example, 10 entries give
	 * 3 rows: indexes 0–3, 4–7, then 8 and 9. On the last row each extra index is bounds-checked,
	 * returning as soon as one runs past the end.
	 */
	private List<MPersonSignInState> buildList(List<MDateMood> result){
		List<MPersonSignInState> list = new ArrayList<MPersonSignInState>();
		if(result == null || result.size() == 0){//列表中已无数据
			return list;
		}
		int allCount = result.size();
		// Ceiling division: 8 entries give 2 rows, 9 give 3.
		int row = allCount % 4 == 0 ? allCount/4 : allCount/4 + 1;
		for(int i = 0; i < row; i ++){
			MPersonSignInState single = new MPersonSignInState();
			list.add(single);
			single.addPersonMood(result.get(i*4));
			if(i < row - 1){
				single.addPersonMood(result.get(i*4 + 1));
				single.addPersonMood(result.get(i*4 + 2));
				single.addPersonMood(result.get(i*4 + 3));
			}else{
				if(i*4+1 < allCount){
					single.addPersonMood(result.get(i*4 + 1));
				}else{
					return  list;
				}
				if(i*4+2 < allCount){
					single.addPersonMood(result.get(i*4 + 2));
				}else{
					return  list;
				}
				if(i*4+3 < allCount){
					single.addPersonMood(result.get(i*4 + 3));
				}else{
					return  list;
				}
			}
		}
		return list;
	}
}
