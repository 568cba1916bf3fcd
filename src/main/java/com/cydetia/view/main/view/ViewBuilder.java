package com.cydetia.view.main.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.cydetia.view.common.skin.SkinManager;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Subclasses produce list-style views. buildView receives convertView, which may be reused instead
 * of inflating a new view.
 */
public abstract class ViewBuilder {
	
	protected ImageLoader imageLoader;
	protected DisplayImageOptions defaultOptions;
	protected String mAccessToken;
	protected String mUserID;
	protected String mCommunityID;
	
	protected Context mContext;
	protected SkinManager skinManager;
	
	/**
	 * 构建并返回要显示的 View
	 */
	public abstract View buildView(View convertView);
	
	public ViewBuilder(Context context) {
		super();
		mContext = context;
		skinManager = SkinManager.getInstance(mContext);
		imageLoader = ImageLoader.getInstance();
		// RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha. EXIF orientation is applied
		// when decoding.
		defaultOptions = new DisplayImageOptions.Builder()
										.cacheInMemory(true)
										.cacheOnDisk(true)
										.considerExifParams(true)
										.bitmapConfig(Bitmap.Config.RGB_565)
										.build();
		// Token and ids are read once at construction; later changes are not seen by an existing
		// builder.
		mAccessToken = DJCacheUtil.readToken();
		mUserID = DJCacheUtil.readPersonID(mContext);
		mCommunityID = DJCacheUtil.readCommunityID();
				
	}
}
