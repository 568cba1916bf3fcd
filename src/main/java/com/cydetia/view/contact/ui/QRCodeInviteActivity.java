/*
 * Shows the current community's QR code and lets the user save it to the gallery or share it.
 * loadLayout reads the token, person ID, community ID and name from DJCacheUtil and builds the
 * image options. findView then calls initQrcodeBg, which starts the download for that token and
 * community. The load callbacks move downState from DOWN_ING to DOWN_SUCCESS or DOWN_FAIL, and a
 * tap on the image opens the save dialog or retries depending on that state. Sharing runs through
 * ShareUtils, which calls back getShareMessage to build the message from data prepared by
 * ShareManager.
 */
package com.cydetia.view.contact.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.cydetia.view.common.net.UrlUtil;
import com.cydetia.view.common.skin.CustomView;
import com.cydetia.view.common.skin.ThemeEngine;
import com.cydetia.view.common.widget.TrackBackGroundButton;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.main.util.ShareManager;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.DialogUtil;
import com.cydetia.view.other.util.ImageUtil;
import com.cydetia.view.share.model.ShareMessage;
import com.cydetia.view.share.ui.ShareUtils;
import com.cydetia.view.tianan.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class QRCodeInviteActivity extends BaseTopActivity implements
		ShareUtils.IShare {
	private DisplayImageOptions options;
	private String mAccessToken;
	private String mCommunityID;
	private String mCommunityName;
	private String mUserID;
	private TextView community_scan, qrcode_text, click_load;
	private ShareUtils shareUtils;
	private ImageView qrcode_bg;
	/**
	 * A tap on the image acts only in DOWN_SUCCESS or DOWN_FAIL, so taps while DOWN_ING is set do
	 * nothing.
	 */
	public static final int DOWN_FAIL = 0, DOWN_ING = 1, DOWN_SUCCESS = 2;
	private int downState = 0;
	private TrackBackGroundButton dimension_share;
	private GifView loading_gif;
	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_invite_qrcode);
		mAccessToken = DJCacheUtil.readToken();
		mUserID = DJCacheUtil.readPersonID(mContext);
		mCommunityName = DJCacheUtil.read("communityName");
		mCommunityID = DJCacheUtil.readCommunityID();
		// Caches in memory only, not on disk; RGB_565 stores 2 bytes per pixel instead of 4.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(false).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		mCommunityName = DJCacheUtil.read("communityName");
		topbarView.setLeftImage(R.drawable.button_back);
		topbarView.setTitle("社区二维码");
		shareUtils = new ShareUtils(this);
		// With this activity as the listener, ShareUtils calls getShareMessage and shareOperate
		// back here.
		shareUtils.setShareListenr(this);
		shareUtils.isSupportTipoff = false;// 分享时不支持举报功能
	}

	@Override
	protected void findView() {
		qrcode_bg = (ImageView) findViewById(R.id.qrcode_bg);
		community_scan = (TextView) findViewById(R.id.community_scan);
		qrcode_text = (TextView) findViewById(R.id.qrcode_text);
		click_load = (TextView) findViewById(R.id.click_load);
		loading_gif = (GifView) findViewById(R.id.qrcode_loading);
		loading_gif.setGifImage(R.drawable.qrcode_loading);
		// Runs after the gif, hint, image and name views are looked up, because initQrcodeBg
		// changes all of them.
		initQrcodeBg();
		dimension_share = (TrackBackGroundButton) findViewById(R.id.dimension_share);

	}

	@Override
	protected void addCutomeViews() {
		super.addCutomeViews();
		customViews.add(new CustomView(dimension_share,
				0, ThemeEngine.getInstance()
						.getColor("portalThemeColor",
								R.color.topbar_blue)));
		customViews.add(new CustomView(qrcode_text,
				1, ThemeEngine.getInstance()
						.getColor("portalThemeColor",
								R.color.topbar_blue)));
	}
	
	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		qrcode_bg.setOnClickListener(this);
		dimension_share.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.qrcode_bg:
			if (DOWN_SUCCESS == downState) {
				showDialog(mContext);
			} else if (downState == DOWN_FAIL) {
				initQrcodeBg();
			}
			break;
		case R.id.dimension_share:
			if(Configuration.getMISEXP(mContext) != Configuration.ExpState.ExpStateNo){
				DJToastUtil.showHintToast(mContext, "体验环境下，\n暂不支持该操作");
				break;
			}
			shareUtils.showShare(this);
			break;
		case R.id.topbar_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void processLogic() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Share results go to ShareUtils first, then to the base class.
		shareUtils.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}



	/**
	 * Hides the image and the retry hint, shows the loading gif and sets DOWN_ING before the
	 * request starts. The community name text is set at once rather than after the load.
	 */
	private void initQrcodeBg() {
		qrcode_bg.setVisibility(View.GONE);
		click_load.setVisibility(View.GONE);
		loading_gif.setVisibility(View.VISIBLE);
		downState = DOWN_ING;
		imageLoader.loadImage(
				UrlUtil.getQrcodeUrl(mContext, mAccessToken, mCommunityID),
				options, new SimpleImageLoadingListener() {

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						downState = DOWN_SUCCESS;
						qrcode_bg.setImageBitmap(loadedImage);
						qrcode_bg.setVisibility(View.VISIBLE);
						loading_gif.setVisibility(View.GONE);
						super.onLoadingComplete(imageUri, view, loadedImage);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						// On failure a placeholder and the retry hint are shown, and DOWN_FAIL
						// makes the next tap call initQrcodeBg again.
						downState = DOWN_FAIL;
						qrcode_bg.setVisibility(View.VISIBLE);
						loading_gif.setVisibility(View.GONE);
						click_load.setVisibility(View.VISIBLE);
						qrcode_bg
								.setImageResource(R.drawable.qrcode_picture_default);
						super.onLoadingFailed(imageUri, view, failReason);
					}
				});
		community_scan.setText(DJCacheUtil.read("communityName"));

	}

	/**
	 * Offers a single item, so only index 0 is handled.
	 */
	private void showDialog(final Context context) {
		List<String> itemNames = new ArrayList<String>();
		itemNames.add("保存到相册");
		showAlert(mContext, "操作", itemNames,
				new DialogUtil.OnDialogItemClickListener() {

					@Override
					public void onDialogItemClick(int dialogItem) {
						switch (dialogItem) {

						case 0:
							// Saves the displayed drawable as a bitmap, titled with the community
							// ID plus "qr.jpg" and described by the community ID. It then asks the
							// media scanner to scan the DCIM directory path, with no MIME types
							// and no callback.
							MediaStore.Images.Media.insertImage(context
									.getContentResolver(), ImageUtil
									.drawableToBitmap(qrcode_bg.getDrawable()),
									mCommunityID + "qr.jpg", mCommunityID);
							MediaScannerConnection.scanFile(
									context,
									new String[] { Environment
											.getExternalStoragePublicDirectory(
													Environment.DIRECTORY_DCIM)
											.getPath() }, null, null);
							break;
						}

					}
				}, null);
	}

	@Override
	public void shareOperate(int type) {

	}

	@Override
	public void getShareMessage(ShareUtils shareUtils, int shareStyle) {
		// The progress dialog stays up until ShareManager calls either onPrepare or onError, and
		// both hide it.
		progressShow("请稍候", true);
		ShareManager shareManager = new ShareManager();
		shareManager.shareWeixin(mContext, mAccessToken, mCommunityID,
				mCommunityName, new ShareManager.OnShareListener() {

					@Override
					public void onPrepare(String url, String title,
							String content, Bitmap bitmap, String iconPath) {
						progressHide();
						ShareMessage message = new ShareMessage();
						message.setTitle(title);
						message.setDescription(content);
						// The link adds the community ID as the cID query parameter; for example,
						// ID 42 gives the path followed by "?cID=42".
						message.setUrl(UrlUtil
								.getWeixinQrcodePath(mContext)
								+ "?cID=" + mCommunityID);
						message.setImageUrl(iconPath);
						message.setWxType("qrcode");// 二维码分享，区别于普通消息
						// Uses the shareUtils parameter, which hides the field of the same name.
						shareUtils.shareMessage(bitmap, message);
					}

					@Override
					public void onError(int errorId, String errContent) {
						progressHide();
						DJToastUtil.showMessage(mContext, errContent);
					}
				});
	}

	@Override
	public String getPageID() {
		return "Invite";
	}

}
