/*
 * Shows a level-up prompt built from an upgrade notification and lets the user share it as a
 * picture post. processLogic reads the notification JSON from the intent or the cache, unpacks it
 * into mpu and fills the ranking and score texts. tranform later reads mpu to build an off-screen
 * share card. When the avatar load for that card completes or fails, gotoShare renders the card to
 * an image file and opens NewActivity with it attached.
 */
package com.cydetia.view.main.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.mobile.esn.model.notification.MNotification;
import com.cydetia.mobile.esn.model.personInfo.MPersonUpgrade;
import com.cydetia.view.common.net.UrlUtil;
import com.cydetia.view.common.widget.CircleWithCirqueImageView;
import com.cydetia.view.common.widget.IconView;
import com.cydetia.view.feed.ui.NewActivity;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.model.FileBean;
import com.cydetia.view.other.util.ImageUtil;
import com.cydetia.view.other.util.NumberParser;
import com.cydetia.view.other.util.ViewUtil;
import com.cydetia.view.tianan.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 有人升级后提示升级
 */
public class PersonUpgradeActivity extends CydetiaBaseActivity {
	private RelativeLayout outside;
	private TextView ranking;
	private TextView diffScore;
	private Button tranform;
	private IconView close;

	/**
	 * Set in processLogic, with default values when parsing fails, and read by tranform.
	 */
	private MPersonUpgrade mpu;

	private String communityID;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_upgrade_person);
		this.setCanLog(false);
		// Read here because processLogic builds the notification's cache key from it.
		communityID = DJCacheUtil.readCommunityID();
	}

	@Override
	protected void findView() {
		outside = (RelativeLayout) findViewById(R.id.outside);
		ranking = (TextView) findViewById(R.id.ranking);
		diffScore = (TextView) findViewById(R.id.diffScore);
		tranform = (Button) findViewById(R.id.tranform);
		close = (IconView) findViewById(R.id.close);
	}

	@Override
	protected void setListener() {
		// Any touch on the backdrop, including the first press, closes the prompt and consumes the
		// event.
		outside.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				finish();
				overridePendingTransition(0, 0);
				return true;
			}
		});
		tranform.setOnClickListener(this);
		close.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.close:
			finish();
			overridePendingTransition(0, 0);
			break;
		case R.id.tranform:
			// finish runs right after tranform starts the avatar load, so the share screen is
			// opened later from the loader callback, not here.
			tranform();
			finish();
			overridePendingTransition(0, 0);
			break;
		}
	}

	@Override
	protected void processLogic() {
		String str = getIntent().getStringExtra("notification");
		try {
			// With no intent extra, the notification comes from the cache entry keyed by person
			// ID, community ID and PersonUpgrade.
			if (str == null)
				str = DJCacheUtil.read(StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(mContext),
						communityID, "PersonUpgrade"));
			MNotification mn = JSONUtil.parseJSON(str, MNotification.class);
			// The notification content is itself JSON, so it is parsed a second time into
			// MPersonUpgrade.
			mpu = JSONUtil.parseJSON(mn.getNotificationContent(), MPersonUpgrade.class);
		} catch (AppException e) {
			e.printStackTrace();
			// On a parse failure a default record takes its place, so the texts below still show
			// ranking 1 and a score gap of 0.
			mpu = new MPersonUpgrade();
			mpu.setDiffScore(0);
			mpu.setLevel(1);
			mpu.setLevelNickName("LV1");
			mpu.setRanking(1);
		}

		ranking.setText(Html.fromHtml(getString(R.string.upgrade_person_ranking, mpu.getRanking())));
		diffScore.setText(Html.fromHtml(getString(R.string.upgrade_person_diffScore, mpu.getDiffScore())));

		// The cache entry is removed after display whichever source was used, so the same upgrade
		// is not read from the cache again.
		DJCacheUtil.remove(StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(mContext), communityID,
				"PersonUpgrade"));
	}

	private void tranform() {
		if (mpu != null) {
			View upgrateView = View.inflate(mContext, R.layout.view_upgrate_share, null);
			final RelativeLayout bgView = (RelativeLayout) upgrateView.findViewById(R.id.bgView);
			bgView.setBackgroundDrawable(ImageUtil.openBigDrawable(mContext, R.drawable.person_upgrade_bg));
			CircleWithCirqueImageView userhead = (CircleWithCirqueImageView) upgrateView.findViewById(R.id.userhead);
			TextView ranking = (TextView) upgrateView.findViewById(R.id.ranking2);
			TextView level = (TextView) upgrateView.findViewById(R.id.level);
			TextView levelName = (TextView) upgrateView.findViewById(R.id.levelName);
			ranking.setText(getString(R.string.upgrade_person_ranking2, NumberParser.parseInteger(mpu.getRanking())));
			// The level text is formatted with the cached personName value, while the level
			// nickname goes into levelName.
			level.setText(getString(R.string.upgrade_person_level, DJCacheUtil.read("personName")));
			levelName.setText(mpu.getLevelNickName());
			// With an empty person ID no avatar load starts, so gotoShare is never reached and
			// nothing is shared.
			if (!StringUtil.isEmpty(DJCacheUtil.readPersonID(mContext))) {
				progressShow("加载中", false);
				imageLoader.displayImage(UrlUtil.getPersonAvatarUrl(mContext, DJCacheUtil.readToken(),
						DJCacheUtil.readPersonID(mContext), "2"), userhead, defaultOptions,
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								// Success and failure both go on to sharing, so a failed avatar
								// load does not block the post.
								gotoShare(bgView);
								super.onLoadingComplete(imageUri, view, loadedImage);
							}

							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
								gotoShare(bgView);
								super.onLoadingFailed(imageUri, view, failReason);
							}

						});
			}
		}
	}

	public void gotoShare(View bgView) {
		progressHide();
		Intent newIntent = new Intent(mContext, NewActivity.class);
		newIntent.putExtra("from", 9);
		newIntent.putExtra("feedContent", "我又升级啦[呲牙]");
		MLogger.onEvent(mContext, DJCacheUtil.readCommunityID(), "FeedFWD");
		File file = FileUtil.findUploadPicture(FileUtil.createPictureName());

		// The card is drawn to a bitmap, written to a new upload file and then recycled, so after
		// this the file holds the image.
		Bitmap bitmap = ViewUtil.convertViewToBitmap(bgView);

		FileUtil.saveBitmapToFile(bitmap, file);
		bitmap.recycle();

		List<FileBean> l = new ArrayList<FileBean>();
		FileBean fb = new FileBean();
		fb.filePath = file.getPath();
		fb.fileType = 1;
		l.add(fb);

		// The single picture entry, type 1, is passed as a Serializable list, a cast that
		// ArrayList satisfies.
		newIntent.putExtra("fileList", (Serializable) l);

		mContext.startActivity(newIntent);
	}

	@Override
	public String getPageID() {
		return null;
	}
}
