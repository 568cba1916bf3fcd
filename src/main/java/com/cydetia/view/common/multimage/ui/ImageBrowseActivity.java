/*
 * Full-screen pager for previewing images passed in through the intent, where the user marks
 * images as chosen and sends them back. loadLayout reads the image list, the current selection,
 * the start index, a caller tag and two counts: images already chosen elsewhere and an overall
 * cap. The sum of chosen images is held against that cap. The page listener and the choose button
 * keep the check state, title and send label in step with mSelectedDatas. Sending returns the
 * paths, compressed first unless the caller tag is attach. Going back stores the selection through
 * Util.
 */
package com.cydetia.view.common.multimage.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.view.common.multimage.adapter.ImagePagerAdapter;
import com.cydetia.view.common.multimage.util.MultImageUtils;
import com.cydetia.view.common.multimage.util.Util;
import com.cydetia.view.common.skin.CustomView;
import com.cydetia.view.common.skin.ThemeEngine;
import com.cydetia.view.common.widget.TrackBackGroundButton;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.tianan.R;

import java.util.ArrayList;

public class ImageBrowseActivity extends CydetiaBaseActivity {

	private Context mContext;
	private ViewPager mViewPager;

	public static final String EXTRA_INDEX = "extra_index";

	/** 图片原路径 */
	public static final String EXTRA_IMAGES = "extra_images";

	/** 选中的图片路径 */
	public static final String EXTRA_SELECTED_IMAGES = "extra_selected_images";

	private TextView tvTitle;
	private TrackBackGroundButton btnSend;

	private Button cbChoose;

	private TextView tvPreview;
	private RelativeLayout topbar;
	private View rl_top;
	private View rl_bottom;
	String from;

	private ArrayList<String> mDatas = new ArrayList<String>();
	private ArrayList<String> mSelectedDatas = new ArrayList<String>();

	private int mPageIndex = 0;
	private ImagePagerAdapter mImageAdapter = null;
	private String title;
	private LinearLayout llReturn;
	private TextView tvCancel;
	public static final String EXTRA_TITLE = "extra_title";
	/**
	 * Images chosen before this screen opened. They count toward allImageCount together with
	 * mSelectedDatas.
	 */
	private int haveSelectedCount;
	int allImageCount;

	@Override
	protected void loadLayout() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_image_browse);
		// initViews runs before the extras are read, so anything it computes sees
		// haveSelectedCount and allImageCount still at 0.
		initViews();
		Intent intent = getIntent();
		haveSelectedCount = intent.getIntExtra("haveSelectedCount", 0);
		allImageCount = intent.getIntExtra("allImageCount", 9);
		// With EXTRA_IMAGES the pager shows every image. Without it, the pager shows only the
		// selected ones, so both lists start with the same paths.
		if (intent.hasExtra(EXTRA_IMAGES)) {
			mDatas = intent.getStringArrayListExtra(EXTRA_IMAGES);
		} else {
			mDatas = intent.getStringArrayListExtra(EXTRA_SELECTED_IMAGES);
		}
		from = intent.getStringExtra("from");
		mSelectedDatas = intent.getStringArrayListExtra(EXTRA_SELECTED_IMAGES);

		mPageIndex = intent.getIntExtra(EXTRA_INDEX, 0);

		mImageAdapter = new ImagePagerAdapter(mDatas);
		mViewPager.setAdapter(mImageAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				mPageIndex = position;
				mViewPager.setCurrentItem(mPageIndex);
				// The first setCurrentItem below calls this before an absent selection list is made.
				boolean flag = mSelectedDatas != null && mSelectedDatas
						.contains(mImageAdapter.getItem(position));
				cbChoose.setSelected(flag);
				if (!TextUtils.isEmpty(title)) {
					tvTitle.setText(title + " (" + (mPageIndex + 1) + "/"
							+ mDatas.size() + ")");
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		// After the start page is selected, an absent selection list becomes an empty one so the
		// choose button can add to it.
		mViewPager.setCurrentItem(mPageIndex);
		if (mSelectedDatas == null) {
			mSelectedDatas = new ArrayList<String>();
		} else {
			int size = mSelectedDatas.size();
			if (size > 0) {
				// The count is summed as ints before any string joining. For example, 2 chosen
				// earlier plus 3 here with a cap of 9 reads 5/9.
				btnSend.getLeftText().setText(
						String.format(getString(R.string.send_1),
								haveSelectedCount + size + "/" + allImageCount));
			}
		}
		if (!StringUtil.isEmpty(mDatas)) {
			if (mSelectedDatas.contains(mDatas.get(mPageIndex))) {
				cbChoose.setSelected(true);
			}
		}
		// The title is read only here, after setCurrentItem, so the start page's counter title is
		// written below. onPageSelected writes it for later pages.
		title = getIntent().getStringExtra(EXTRA_TITLE);
		if (!TextUtils.isEmpty(title)) {
			tvTitle.setText(title + " (" + (mPageIndex + 1) + "/"
					+ mDatas.size() + ")");
		}

	}

	private void initViews() {
		mContext = this;
		mViewPager = (ViewPager) findViewById(R.id.image_vp);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		btnSend = (TrackBackGroundButton) findViewById(R.id.btn_send);
		topbar = (RelativeLayout) findViewById(R.id.topbar);
		cbChoose = (Button) findViewById(R.id.cb_choose);
		tvPreview = (TextView) findViewById(R.id.tv_preview);
		showImageCount();
		cbChoose.setVisibility(View.VISIBLE);
		tvPreview.setVisibility(View.GONE);
		rl_top = findViewById(R.id.rl_top);
		rl_bottom = findViewById(R.id.rl_bottom);
		llReturn = (LinearLayout) findViewById(R.id.ll_return);
		tvCancel = (TextView) findViewById(R.id.tv_cancel);
		tvCancel.setOnClickListener(this);
		llReturn.setOnClickListener(this);
		btnSend.setOnClickListener(this);
		mViewPager.setOnClickListener(this);

		cbChoose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String imagePath = (String) mImageAdapter.getItem(mViewPager
						.getCurrentItem());
				if (!cbChoose.isSelected()) {// 要选中
					// Marking is refused once earlier and current choices reach the cap. With 2
					// earlier and a cap of 9, a seventh image here is allowed, but an eighth shows
					// a toast.
					if (haveSelectedCount + mSelectedDatas.size() < allImageCount) {
						cbChoose.setSelected(true);
						// The contains check keeps a path from being listed twice.
						if (!mSelectedDatas.contains(imagePath)) {
							mSelectedDatas.add(imagePath);
						}
					} else {
						String tips = mContext.getString(
								R.string.tips_overtop_pic_count,
								allImageCount + "");
						Toast.makeText(mContext, tips, Toast.LENGTH_LONG).show();
					}
				} else {// 不选中
					cbChoose.setSelected(false);
					mSelectedDatas.remove(imagePath);
				}
				int size = mSelectedDatas.size();
				// With nothing chosen at all, the label falls back to the plain send text.
				if (haveSelectedCount + size > 0) {
					btnSend.getLeftText().setText(
							getString(R.string.send_1,
									haveSelectedCount + size + "/"
											+ allImageCount));
				} else {
					btnSend.getLeftText().setText(R.string.send);
				}
			}
		});
	}

	@Override
	protected void addCutomeViews() {
		super.addCutomeViews();
		// The top bar and the send button both take the theme colour for portalThemeColor.
		customViews.add(new CustomView(topbar, 0,
				ThemeEngine.getInstance().getColor("portalThemeColor", R.color.topbar_blue)));
		customViews.add(new CustomView(btnSend, 0,
				ThemeEngine.getInstance().getColor("portalThemeColor", R.color.topbar_blue)));
	}

	@Override
	protected void findView() {

	}

	@Override
	protected void setListener() {

	}

	private void showImageCount() {
		// This local list is the selection saved through Util, not the intent's list, and it
		// shadows the field of the same name.
		ArrayList<String> mSelectedDatas = Util.getSeletedImages(this);
		int size = mSelectedDatas.size();
		if (haveSelectedCount + size > 0) {
			btnSend.getLeftText().setText(
					getString(R.string.send_1, haveSelectedCount + size + "/"
							+ allImageCount));
			tvPreview.setText(getString(R.string.preview_1, size));
		} else {
			btnSend.getLeftText().setText(R.string.send);
			tvPreview.setText(R.string.preview);
		}
	}

	@Override
	protected void processLogic() {

	}

	@Override
	protected void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.tv_cancel:
			// Cancel returns RESULT_CANCELED without saving the selection, unlike back.
			setResult(RESULT_CANCELED);
			this.finish();
			break;
		case R.id.btn_send:
			// Coming from "attach", the selection is returned at once, even when empty. Otherwise
			// at least one image is required and compression runs first.
			if ("attach".equals(from)) {
				Intent in = new Intent();
				in.putStringArrayListExtra("image_paths", mSelectedDatas);
				setResult(RESULT_OK, in);
				this.finish();
			} else {
				if (mSelectedDatas == null || mSelectedDatas.size() == 0) {
					ToastUtil.showMessage(mContext, "您还未选择图片");
				} else {
					if (mSelectedDatas != null) {
						progressShow("图片处理中，请稍后", false);
						// The progress dialog stays up until onCompressFinish. The output paths it
						// delivers, not the originals, are returned as image_paths.
						MultImageUtils.compressImage(mSelectedDatas,
								new MultImageUtils.CompressListener() {

									@Override
									public void onCompressFinish(
											ArrayList<String> outpaths) {
										progressHide();
										Intent in = new Intent();
										in.putStringArrayListExtra(
												"image_paths", outpaths);
										setResult(RESULT_OK, in);
										ImageBrowseActivity.this.finish();
									}
								});

					}
				}
			}
			break;
		case R.id.ll_return:
			onBackPressed();
			break;
		case R.id.image_vp:
			// Tapping the pager toggles both bars together: if either one is showing, both are
			// hidden; otherwise both are shown.
			boolean flag = (rl_top.getVisibility() == View.VISIBLE || rl_bottom
					.getVisibility() == View.VISIBLE);
			rl_top.setVisibility(flag ? View.GONE : View.VISIBLE);
			rl_bottom.setVisibility(flag ? View.GONE : View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	public String getPageID() {
		return null;
	}

	@Override
	public void onBackPressed() {
		// Back saves the selection through Util unless the caller is attach, then reports
		// RESULT_FIRST_USER rather than OK or cancelled.
		if (mSelectedDatas != null && !"attach".equals(from)) {
			Util.saveSelectedImags(this, mSelectedDatas);
		}
		setResult(RESULT_FIRST_USER);
		super.onBackPressed();
	}
}
