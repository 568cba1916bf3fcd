/*
 * Lists the user's communities, lets the user pick one to switch to, and puts the list in and out
 * of an edit mode from the top bar's right button. The base activity's hooks drive the flow.
 * loadLayout reads the launch extra "from" and, unless it is 2 or 5, the cached current community
 * ID and name. processLogic builds the header and adapter, then fetches the list asynchronously. A
 * pick writes the chosen community into DJCacheUtil, and the manage handler compares that cache
 * against the ID remembered at launch.
 */
package com.cydetia.view.contact.ui;

import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.community.MCommunity;
import com.cydetia.view.common.skin.CustomView;
import com.cydetia.view.common.skin.ThemeEngine;
import com.cydetia.view.common.widget.TrackBackGroundButton;
import com.cydetia.view.contact.adapter.CommunityAdapter;
import com.cydetia.view.contact.listener.OnAdapterItemClickListener;
import com.cydetia.view.contact.service.CommunityService;
import com.cydetia.view.feed.ui.NewActivity;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.model.KeyValue;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.IntentUtil;
import com.cydetia.view.share.tools.SystemShareUtil;
import com.cydetia.view.tianan.R;

import java.util.ArrayList;
import java.util.List;

public class MCommunityActivity extends BaseTopActivity {

	private ListView community_list;
	private List<KeyValue<MCommunity, Integer>> mCommunityMsgList;
	private CommunityAdapter communityAdapter;
	private String mCommunityID, mCommunityName;
	private TrackBackGroundButton button_add;
	/**
	 * Stays 0 when the extra is absent; 2 and 5 pick different exit paths in onClickEvent,
	 * onKeyDown and after a pick or a 528 result.
	 */
	private int from = 0;
	private View bottom_bar;
	private View header_ll;
	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_mcommunity);
		from = getIntent().getIntExtra("from", 0);
		// When from is 2 or 5, mCommunityID and mCommunityName stay null, so the switch check in
		// the manage handler is skipped and getCommunityMsg receives a null ID.
		if(from != 2 && from != 5){
			mCommunityID = DJCacheUtil.readCommunityID();
			mCommunityName = DJCacheUtil.read("communityName");
		}
		// The adapter keeps this same list instance and onSuccess refills it in place, so
		// replacing the reference would leave the adapter showing stale rows.
		mCommunityMsgList = new ArrayList<KeyValue<MCommunity, Integer>>();
	}

	@Override
	protected void findView() {
		topbarView.setTitle(R.string.my_community);
		topbarView.setLeftImage(R.drawable.button_close);
		topbarView.setRightTV("管理");
		community_list = (ListView) findViewById(R.id.community_list);
		button_add = (TrackBackGroundButton) findViewById(R.id.button_add);
		bottom_bar = findViewById(R.id.bottom_bar);
		// The manage handler checks the same switch again before it shows the bar on leaving edit
		// mode.
		if(!Configuration.isSupport(mContext, R.string.join_community_switch)){
			bottom_bar.setVisibility(View.GONE);
		}
	}
	@Override
	protected void addCutomeViews() {
		super.addCutomeViews();
		customViews.add(new CustomView(button_add, 0,
				ThemeEngine.getInstance().getColor("portalThemeColor", R.color.topbar_blue)));
	}
	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		topbarView.setRightClickListener(this);
		button_add.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.topbar_left:
			if(2 == from){
				mApplication.exitApp(null);
			}else if(from == 5){
				mApplication.exitToMainActivity(mContext);
			}else{
				finish();
			}
			this.overridePendingTransition(R.anim.hold, R.anim.slide_down_out);
			break;
		case R.id.topbar_right:
			
			// Experience mode blocks both managing and adding communities.
			if(Configuration.getMISEXP(mContext) != Configuration.ExpState.ExpStateNo){
				DJToastUtil.showHintToast(mContext, "体验环境下，\n暂不支持该操作");
				break;
			}
			// Leaving edit mode restores the close button's listener and icon, which were removed
			// on entry so the screen cannot be closed mid-edit.
			if(communityAdapter.isEdit()){
				communityAdapter.setEdit(false);
				topbarView.setLeftClickListener(this);
				topbarView.setLeftImageVisibility(View.VISIBLE);
				topbarView.setRightTV("管理");
				if(Configuration.isSupport(mContext, R.string.join_community_switch)){
					bottom_bar.setVisibility(View.VISIBLE);
				}
				//切换社区
				if (!StringUtil.isBlank(mCommunityID)) {
					if (!mCommunityID.equals(DJCacheUtil.readCommunityID())) {
						this.setResult(528);
						DJToastUtil.showMessage(mContext, "您已退出"+mCommunityName+"，即将进入"+ DJCacheUtil.read("communityName")+"。");
						new Handler().postDelayed(new Runnable() {
							
							@Override
							public void run() {
								finish();
							}
						}, 1000);
					}
				}
			}else {
				communityAdapter.setEdit(true);
				topbarView.setLeftClickListener(null);
				topbarView.setLeftImageVisibility(View.GONE);
				topbarView.setRightTV("完成");
				bottom_bar.setVisibility(View.GONE);
			}
			// Both branches flip the adapter's edit flag, so the rows must be redrawn.
			communityAdapter.notifyDataSetChanged();
			
			break;

		case R.id.button_add:
			if(Configuration.getMISEXP(mContext) != Configuration.ExpState.ExpStateNo){
				DJToastUtil.showHintToast(mContext, "体验环境下，\n暂不支持该操作");
				break;
			}
			Intent intent = new Intent(mContext, CommunityCategoryActivity.class);
			// Request code 0 is the only one onActivityResult acts on.
			MCommunityActivity.this.startActivityForResult(intent, 0);
			break;
			
		case R.id.header_ll:
			// The header opens the template list only outside edit mode.
			if(!communityAdapter.isEdit()){
				IntentUtil.openTemplateList(mContext, 16);
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void processLogic() {
		// The header is added before setAdapter, which older ListView versions require.
		initHeader();
		communityAdapter = new CommunityAdapter(mContext, mCommunityMsgList);
		communityAdapter.setOnItemClickListener(new OnAdapterItemClickListener<MCommunity>() {
			
			@Override
			public void onAdapterItemClick(MCommunity mCommunity) {
				// A pick stores the community's ID, name and short chain in the cache, then
				// returns to the main activity with the from extra; when from is 2 it also starts
				// NewActivity carrying this activity's share bundle.
				if(mCommunity != null){
					DJCacheUtil.keepCommunityID(mCommunity.getcID());
					DJCacheUtil.keep("communityName", mCommunity.getcName());
					DJCacheUtil.keep("communityShortChain", mCommunity.getShortChain());
					
					Intent intent = new Intent();
					intent.putExtra("from", from);
					mApplication.exitToMainActivity(mContext, intent);					
					if(2 == from){
						Intent new_intent = new Intent(mContext, NewActivity.class);
						SystemShareUtil.transShareBundleEnd(new_intent, getIntent());
						startActivity(new_intent);
					}
					overridePendingTransition(R.anim.hold, R.anim.slide_down_out);
				}
				

				
			}
		});
		community_list.setAdapter(communityAdapter);
		CommunityService communityService = ServiceFactory.getCommunityService(mContext);
		communityService.getCommunityMsg(DJCacheUtil.readPersonID(mContext), mCommunityID, new DataCallbackHandler<Void, Void, List<KeyValue<MCommunity, Integer>>>(errorHandler) {
			
			@Override
			public void onSuccess(List<KeyValue<MCommunity, Integer>> data) {
				// The header's visibility follows a per-user flag whose key joins the person ID
				// and "useTemplate"; it defaults to false.
				boolean isUseTemplate = DJCacheUtil.readBoolean(
						mContext,
						StringUtil
								.makeupStringWithUnderline(
										DJCacheUtil
												.readPersonID(mContext),
										"useTemplate"), false);
				if(isUseTemplate){
					header_ll.setVisibility(View.VISIBLE);
				}else {
					header_ll.setVisibility(View.GONE);
				}
				// A null result leaves the current rows in place.
				if(data != null){
					mCommunityMsgList.clear();
					mCommunityMsgList.addAll(data);
					communityAdapter.notifyDataSetChanged();
				}
				
				super.onSuccess(data);
			}
		});
	}
	/**
	 * Keeps header_ll so onSuccess can show it; it stays hidden until the flag has been read.
	 */
	public void initHeader(){
		View header = View.inflate(mContext, R.layout.header_mycommunity, null);
		header_ll = header.findViewById(R.id.header_ll);
		header_ll.setOnClickListener(this);
		community_list.addHeaderView(header);
		header_ll.setVisibility(View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent arg2) {
		Intent intent;
		// Only result 528 from the category screen (request 0) is handled, and it repeats the
		// post-pick exit without touching the cache.
		switch(requestCode){
		case 0:
			switch (resultCode) {
			case 528:
				intent = new Intent();
				intent.putExtra("from", from);
				mApplication.exitToMainActivity(mContext, intent);
				if(2 == from){
					Intent new_intent = new Intent(mContext, NewActivity.class);
					SystemShareUtil.transShareBundleEnd(new_intent, getIntent());
					startActivity(new_intent);
				}
				break;

			default:
				break;
			}
		break;
		}
		super.onActivityResult(requestCode, resultCode, arg2);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Mirrors the close button's exit and returns true so the base class does not handle
			// the back key as well.
			if(2 == from){
				mApplication.exitApp(null);
			}else if(from == 5){
				mApplication.exitToMainActivity(mContext);
			}else{
				finish();
			}
			overridePendingTransition(R.anim.hold, R.anim.slide_down_out);
			return true;

		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public String getPageID() {
		return "SwitchCommunity";
	}

}
