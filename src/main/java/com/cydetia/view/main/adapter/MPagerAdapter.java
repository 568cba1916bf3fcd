package com.cydetia.view.main.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Base of the app's view pager adapters: the context and the shared image loader with the app's
 * display options.
 */
public abstract class MPagerAdapter extends PagerAdapter {

	protected Context mContext;

	protected ImageLoader imageLoader;

	protected DisplayImageOptions defaultOptions;

	public MPagerAdapter(Context context) {
		this.mContext = context;
		this.imageLoader = ImageLoader.getInstance();
		this.defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	/**
	 * Share of the pager's width a page takes, 1 for a full page. Subclasses return less to let
	 * the next page show at the edge.
	 */
	public float getPageWidth(int position) {
		return 1f;
	}
}
