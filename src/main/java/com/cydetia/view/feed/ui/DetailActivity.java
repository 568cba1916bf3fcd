package com.cydetia.view.feed.ui;

import android.content.Intent;
import android.view.View;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.main.base.BaseFragment;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.main.util.FragmentIndex;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.util.Constants;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.share.ui.ShareUtils;
import com.cydetia.view.tianan.R;

/**
 * The detail screen of one feed. It hosts FeedDetailFrament, or PushDetailFragment for a push
 * feed (info type 13), and the share panel of its "more" button (the fragment builds the message
 * and runs the operations).
 * <p>
 * Extras: "mFeed" (the feed), or "feedID" (the feed is then loaded first, e.g. from a push or a
 * notification; "from" 1 marks a push). The fragments read the feed from the extra "mFeed".
 */
public class DetailActivity extends BaseTopActivity {

	private MFeed mFeed;
	private String feedID;
	private ShareUtils shareUtils;
	private BaseFragment detailFragment;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_detail);
		mFeed = (MFeed) getIntent().getSerializableExtra("mFeed");
		feedID = getIntent().getStringExtra("feedID");
		if (mFeed != null) {
			feedID = mFeed.getFeedID();
		}
		shareUtils = new ShareUtils(this);
	}

	@Override
	protected void findView() {
		topbarView.setLeftImage(R.drawable.button_back);
		topbarView.setTitle(getString(R.string.detail));
		topbarView.setRightIC(R.string.icon_operation_more);
		topbarView.setRightICVisibility(View.GONE);
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		topbarView.setRightClickListener(this);
	}

	@Override
	protected void processLogic() {
		if (mFeed != null) {
			showFeed(mFeed);
		} else if (!StringUtil.isEmpty(feedID)) {
			loadFeed();
		} else {
			showBlank("icon_have_deleted", "该信息不存在或已被删除");
		}
	}

	/** Loads the feed of the "feedID" extra, then shows it. */
	private void loadFeed() {
		progressShow("加载中", true);
		ServiceFactory.getFeedService(mContext).findFeed(DJCacheUtil.readCommunityID(), feedID,
				new DefaultDataCallbackHandler<Void, Void, MFeed>(errorHandler) {
					@Override
					public void onSuccess(MFeed result) {
						progressHide();
						if (result == null || StringUtil.isEmpty(result.getFeedID())) {
							showBlank("icon_have_deleted", "该信息不存在或已被删除");
						} else {
							mFeed = result;
							getIntent().putExtra("mFeed", result);
							showFeed(result);
						}
					}

					@Override
					public void onError(AppException e) {
						progressHide();
						showBlank("icon_have_deleted", e.getMessage() == null ? "该信息不存在或已被删除" : e.getMessage());
						super.onError(e);
					}
				});
	}

	private void showFeed(MFeed feed) {
		hideBlank();
		boolean isPush = Constants.C_sInfoType_PushFeed.equals(feed.getInfoType());
		if (isPush) {
			topbarView.setTitle("推送详情");
		}
		detailFragment = FragmentIndex.getFragment(isPush ? FragmentIndex.FEED_PUSH : FragmentIndex.FEED_NORMAL);
		getSupportFragmentManager().beginTransaction().replace(R.id.frame_content, detailFragment)
				.commitAllowingStateLoss();

		String myID = DJCacheUtil.readPersonID(mContext);
		boolean isMine = feed.getAuthor() != null && myID != null && myID.equals(feed.getAuthor().getAuthID());
		if (detailFragment instanceof ShareUtils.IShare) {
			shareUtils.setShareListenr((ShareUtils.IShare) detailFragment);
			shareUtils.isSupportForward = true;
			shareUtils.isSupportTipoff = !isMine;
			shareUtils.isSupportDelete = isMine;
			topbarView.setRightICVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.topbar_left:
			finish();
			break;
		case R.id.topbar_right:
			if (detailFragment == null) {
				break;
			}
			if (Configuration.ExpState.ExpStateNo != Configuration.getMISEXP(mContext)) {
				DJToastUtil.showHintToast(mContext, "体验环境下，\n暂不支持该操作");
				break;
			}
			shareUtils.showShare(this);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results of requests the fragment made reach it through super.
		shareUtils.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public String getPageID() {
		return "Detail";
	}
}
