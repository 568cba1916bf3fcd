/*
 * Builds each ViewPager page on demand from a list of file paths: it inflates the page layout,
 * shows a placeholder and asks the shared image loader for the file. The page view itself is the
 * key object returned by instantiateItem. That is why isViewFromObject compares by identity and
 * destroyItem casts the object back to a View to remove it.
 */
package com.cydetia.view.common.multimage.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.view.tianan.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pages of the preview, one picture file per page (R.layout.adapter_viewpager_pic,
 * ImageView photoview). A tap on a picture counts as a click on the pager.
 */
public class ImagePagerAdapter extends PagerAdapter {

	private List<String> mImages;

	private DisplayImageOptions options;

	public ImagePagerAdapter(ArrayList<String> images) {
		this.mImages = images == null ? new ArrayList<String>() : images;
		// EXACTLY decodes each picture scaled down to the view's size. No memory cache is
		// requested here, unlike the grid thumbnails.
		this.options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.picture_default)
				.showImageForEmptyUri(R.drawable.picture_default)
				.showImageOnFail(R.drawable.picture_default)
				.imageScaleType(ImageScaleType.EXACTLY)
				.considerExifParams(true)
				.build();
	}

	/**
	 * The path of the picture on the page.
	 */
	public Object getItem(int position) {
		return mImages.get(position);
	}

	@Override
	public int getCount() {
		return mImages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(final ViewGroup container, int position) {
		View page = View.inflate(container.getContext(), R.layout.adapter_viewpager_pic, null);
		ImageView image = (ImageView) page.findViewById(R.id.photoview);
		image.setImageResource(R.drawable.picture_default);
		String path = mImages.get(position);
		ImageLoader imageLoader = ImageLoader.getInstance();
		if (path != null && imageLoader.isInited()) {
			imageLoader.displayImage(FileUtil.urlFromPath(path), image, options);
		}
		image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The ImageView takes the tap itself, so without this a click listener set on the
				// pager would never see it.
				container.performClick();
			}
		});
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
