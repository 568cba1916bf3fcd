/*
 * Shows the community or group named by a scanned QR code and lets the user join or enter it.
 * loadLayout reads the token, the user ID and the community and group IDs from the intent extras.
 * processLogic looks up a locally stored record for the community and fills in the title, avatars
 * and names through asynchronous service calls. Clicking the work button either enters an already
 * known community directly or calls joinCommunity and branches on the result's fail tag. Both
 * entry paths store the community ID, name and short chain in the cache before exiting to the main
 * activity.
 */
package com.cydetia.view.common.qrcode.ui;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.community.MCommunity;
import com.cydetia.mobile.esn.model.community.MCommunityInfo;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.view.common.net.UrlUtil;
import com.cydetia.view.common.skin.CustomView;
import com.cydetia.view.common.skin.ThemeEngine;
import com.cydetia.view.common.widget.TrackBackGroundButton;
import com.cydetia.view.contact.service.CommunityService;
import com.cydetia.view.contact.service.GroupService;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.db.CommunityDao;
import com.cydetia.view.tianan.R;

public class QrcodeResultActivity extends BaseTopActivity {
	public static final int	DOWN_FAIL	= 0;
	public static final int	DOWN_ING	= 1;
	public static final int	DOWN_SUCCESS	= 2;

	private TrackBackGroundButton	work;
	private ImageView	qrcode_bg;
	private TextView	community_scan;

	private String		joinCommunityID; // 加入的社区id
	private String		joinGroupID; // 加入的群组id

	private String		mAccessToken;
	private String		mUserID;
	private LinearLayout	head_com;
	private ImageView	community_logo;
	private TextView	community_name;

	/**
	 * Set in processLogic from CommunityDao for the current person and joinCommunityID, and null
	 * when no local record exists. Non-null changes both the button label and what a click does.
	 */
	private MCommunity	existingCommunity;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_work);

		mAccessToken = DJCacheUtil.readToken();
		mUserID = DJCacheUtil.readPersonID(mContext);
		// Either extra may be absent and leave its field null; if both are empty, processLogic
		// sets up neither branch and no service call is made.
		joinCommunityID = getIntent().getStringExtra("joinCommunityID");
		joinGroupID = getIntent().getStringExtra("joinGroupID");
	}

	@Override
	protected void findView() {
		topbarView.setLeftImage(R.drawable.button_back);

		qrcode_bg = (ImageView) findViewById(R.id.qrcode_bg);

		community_scan = (TextView) findViewById(R.id.community_scan);

		work = (TrackBackGroundButton) findViewById(R.id.work);

		head_com = (LinearLayout) findViewById(R.id.head_com);
		community_logo = (ImageView) findViewById(R.id.community_logo);
		community_name = (TextView) findViewById(R.id.community_name);
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		topbarView.setRightClickListener(this);
		qrcode_bg.setOnClickListener(this);
		work.setOnClickListener(this);
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
			case R.id.topbar_left:
				finish();
				break;
			case R.id.work:
				// Direct entry needs a known community and no group ID. With a group ID, even a
				// known community goes through joinCommunity so that the group join is requested.
				if (existingCommunity != null && StringUtil.isEmpty(joinGroupID)) {
					DJCacheUtil.keepCommunityID(joinCommunityID);
					DJCacheUtil.keep("communityName", existingCommunity.getcName());
					DJCacheUtil.keep("communityShortChain", existingCommunity.getShortChain());

					mApplication.exitToMainActivity(mContext);
				} else {
					progressShow("加入中", false);
					CommunityService service = ServiceFactory.getCommunityService(mContext);

					service.joinCommunity(mUserID, joinCommunityID, joinGroupID, new DefaultDataCallbackHandler<Void, Void, MCommunityInfo>(errorHandler) {

						@Override
						public void onSuccess(MCommunityInfo result) {
							QrcodeResultActivity.this.progressHide();
							if (result != null) {
								MCommunity mCommunity = result.getCommunity();
								// Group join: per the alert texts, tag 0 is success, 2 is pending
								// admin approval, 1 is a full community, 3 is a failed community
								// join that blocks the group, and 4 is already in the community.
								// Any other tag only hides the progress dialog.
								if (StringUtil.isNotBlank(joinGroupID)) {
									if (result.getFailTag() == 0) {
										onAddSuccess(joinCommunityID, mCommunity.getcName(), mCommunity.getShortChain());
									} else if (result.getFailTag() == 2) {
										showAlertMsg("加入审核中!", "加入社区、群组需要管理员审核", true);
									} else if (result.getFailTag() == 1) {
										showAlertMsg("加入失败!", "该社区人数已满，暂不能加入", true);
									} else if (result.getFailTag() == 3) {
										showAlertMsg("加入失败!", "加入社区失败，无法加入群组", true);
									} else if (result.getFailTag() == 4) {
										showAlertMsg("加入失败!", "已加入该社区，可以试试其他群组", true);
									}
								} else {
									// Community-only join: here tag 2 also disables the button and
									// relabels it before the alert. Every alert passes true, so
									// confirming it finishes this activity anyway.
									if (result.getFailTag() == 3) {
										showAlertMsg("加入失败!", "加入社区失败，请稍后再试", true);
									} else if (result.getFailTag() == 0) {
										onAddSuccess(joinCommunityID, mCommunity.getcName(), mCommunity.getShortChain());
									} else if (result.getFailTag() == 1) {
										showAlertMsg("加入失败!", "该社区人数已满，暂不能加入", true);
									} else if (result.getFailTag() == 2) {
										work.setEnabled(false);
										work.getLeftText().setText("加入社区审核中");
										showAlertMsg("加入审核中", "加入该社区需要管理员审核", true);
									}
								}
							} else {
								showAlertMsg("加入失败", "加入社区失败，请稍后再试", true);
							}

							super.onSuccess(result);
						}
					});
				}
				break;
		}
	}

	/**
	 * Writes the same three cache keys as the direct-entry branch in onClickEvent, so both paths
	 * leave the cache in the same state.
	 */
	public void onAddSuccess(String communityID, String communityName, String shortChain) {
		DJCacheUtil.keepCommunityID(communityID);
		DJCacheUtil.keep("communityName", communityName);
		DJCacheUtil.keep("communityShortChain", shortChain);
		mApplication.exitToMainActivity(mContext);
	}

	@Override
	protected void addCutomeViews() {
		super.addCutomeViews();
		customViews.add(new CustomView(work, 0, ThemeEngine.getInstance()
				.getColor("portalThemeColor", R.color.topbar_blue)));
	}

	@Override
	protected void processLogic() {
		CommunityDao communityDao = new CommunityDao(mContext);
		// Looked up before either branch runs because onClickEvent and the button label both
		// depend on it.
		existingCommunity = communityDao.findCommunityByCommunityID(DJCacheUtil.readPersonID(mContext), joinCommunityID);

		// A group ID takes precedence when both IDs are present. In that case the group avatar and
		// name go into qrcode_bg and community_scan, and the community is shown in the head_com
		// row instead.
		if (!StringUtil.isEmpty(joinGroupID)) {
			topbarView.setTitle(R.string.group_add);
			qrcode_bg.setImageResource(R.drawable.group_head_def_big);
			work.getLeftText().setText("加入群组");

			imageLoader.displayImage(UrlUtil.getGroupAvatarUrl(mContext, mAccessToken, joinCommunityID, joinGroupID, "2"), qrcode_bg, defaultOptions);

			GroupService service = ServiceFactory.getGroupService(mContext);
			service.getGroup(joinCommunityID, joinGroupID, new DefaultDataCallbackHandler<Void, String, MGroup>(errorHandler) {

				@Override
				public void onSuccess(MGroup result) {
					if (result != null) {
						community_scan.setText(result.getgName());
					}

					super.onSuccess(result);
				}
			});

			head_com.setVisibility(View.VISIBLE);
			imageLoader.displayImage(UrlUtil.getCommunityAvatarUrl(mContext, joinCommunityID, "2"), community_logo, defaultOptions);

			CommunityService communityService = ServiceFactory.getCommunityService(mContext);
			// This call and the getGroup call above are independent, and each updates only its own
			// view, so the order in which they answer does not matter.
			communityService.accessCommunity(DJCacheUtil.readPersonID(mContext), joinCommunityID, new DefaultDataCallbackHandler<Void, Void, MCommunity>(errorHandler) {

				@Override
				public void onSuccess(MCommunity result) {
					if (result != null) {
						community_name.setText(result.getcName());
					}

					super.onSuccess(result);
				}
			});
		} else if (!StringUtil.isEmpty(joinCommunityID)) {
			// Without a local record, the button keeps the label set by the layout.
			if (existingCommunity != null) {
				work.getLeftText().setText("进入社区");
			}
			topbarView.setTitle(R.string.work);

			imageLoader.displayImage(UrlUtil.getCommunityAvatarUrl(mContext, joinCommunityID, "2"), qrcode_bg, defaultOptions);

			CommunityService service = ServiceFactory.getCommunityService(mContext);
			service.accessCommunity(DJCacheUtil.readPersonID(mContext), joinCommunityID, new DefaultDataCallbackHandler<Void, Void, MCommunity>(errorHandler) {

				@Override
				public void onSuccess(MCommunity result) {
					if (result != null) {
						community_scan.setText(result.getcName());
					}

					super.onSuccess(result);
				}
			});
		}

	}

	/**
	 * Shows a single confirm button. When canClose is true, pressing it dismisses the dialog and
	 * then finishes the activity.
	 */
	private void showAlertMsg(String title, String msg, final boolean canClose) {
		showConfirmPrompt(title, msg, null, null, "确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (canClose) {
					finish();
				}
			}
		});
	}

	@Override
	protected void onStart() {
		// Logging is turned off before super.onStart() runs.
		setCanLog(false);
		super.onStart();
	}

	@Override
	public String getPageID() {
		return null;
	}

}
