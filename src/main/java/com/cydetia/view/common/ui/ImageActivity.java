/*
 * Reads the picture list and the start position from the intent, then shows the pictures in a
 * ViewPager. Its adapter makes one ImageView per page and loads the large picture through the
 * inherited image loader and options. A counter text shows the current page as n/total and is
 * updated on every page change. Each page view has the activity as its click listener, so a tap
 * reaches the activity's click handling.
 */
package com.cydetia.view.common.ui;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetia.mobile.esn.model.attachment.MAttachment;
import com.cydetia.view.common.net.UrlUtil;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.tianan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a feed's pictures full screen, one per page. Extras: "pics" (the pictures, a list of
 * MAttachment) and "position" (the one shown first). A tap on a picture closes the screen.
 */
public class ImageActivity extends CydetiaBaseActivity {

	/** Size code of the large picture in the picture download address. */
	private static final int PICTURE_SIZE_FULL = 3;

	private ViewPager image_vp;
	private TextView image_num;
	private List<MAttachment> mPics;
	private int mPosition;

	@SuppressWarnings("unchecked")
	@Override
	protected void loadLayout() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_image);
		mPics = new ArrayList<MAttachment>();
		Object pics = getIntent().getSerializableExtra("pics");
		// An extra that is not a List leaves the list empty, and elements of other types are
		// dropped, so mPics holds only MAttachment objects.
		if (pics instanceof List) {
			for (Object pic : (List<Object>) pics) {
				if (pic instanceof MAttachment) {
					mPics.add((MAttachment) pic);
				}
			}
		}
		mPosition = getIntent().getIntExtra("position", 0);
		// An index outside the list falls back to the first page, and so does any index when the
		// list is empty.
		if (mPosition < 0 || mPosition >= mPics.size()) {
			mPosition = 0;
		}
	}

	@Override
	protected void findView() {
		image_vp = (ViewPager) findViewById(R.id.image_vp);
		image_num = (TextView) findViewById(R.id.image_num);
	}

	@Override
	protected void setListener() {
		image_vp.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showNumber(position);
			}
		});
	}

	@Override
	protected void processLogic() {
		image_vp.setAdapter(new PicAdapter());
		image_vp.setCurrentItem(mPosition);
		showNumber(mPosition);
	}

	private void showNumber(int position) {
		// The counter is hidden for zero or one picture; for position 2 of five pictures it reads
		// 3/5.
		if (mPics.size() > 1) {
			image_num.setVisibility(View.VISIBLE);
			image_num.setText((position + 1) + "/" + mPics.size());
		} else {
			image_num.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onClickEvent(View v) {
		finish();
	}

	@Override
	public String getPageID() {
		return "Image";
	}

	private class PicAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mPics.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its ImageView itself.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(mContext);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// The placeholder stays when the attachment is null or has no file ID, since no load
			// is started then.
			imageView.setImageResource(R.drawable.pic_default);
			imageView.setOnClickListener(ImageActivity.this);
			container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			MAttachment pic = mPics.get(position);
			if (pic != null && pic.getFileID() != null) {
				// The address is built from the stored community ID, the file ID and size code 3.
				imageLoader.displayImage(UrlUtil.getPictureDownloadUrl(mContext, DJCacheUtil.readCommunityID(),
						pic.getFileID(), PICTURE_SIZE_FULL), imageView, defaultOptions);
			}
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view is removed when the pager drops a page, so the container holds only the
			// pages the pager keeps.
			container.removeView((View) object);
		}
	}
}
