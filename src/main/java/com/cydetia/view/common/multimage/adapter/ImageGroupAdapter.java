/*
 * Feeds a ListView with one row per picture folder, reusing rows through a ViewHolder kept in each
 * row's tag. The constructor builds one set of display options shared by all rows. When a list
 * view is given and the image loader has been initialised, it also attaches the scroll listener.
 * getView fills a row from the ImageGroup at its position and asks the loader for the folder's
 * first picture.
 */
package com.cydetia.view.common.multimage.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.view.common.multimage.model.ImageGroup;
import com.cydetia.view.tianan.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The picture folders of the device (R.layout.image_group_item: cover group_item_image_iv, name
 * group_item_title_tv, count group_item_count_tv). Covers are loaded from the files by the image
 * loader, which pauses while the list flings.
 */
public class ImageGroupAdapter extends BaseAdapter {

	private Context mContext;

	private List<ImageGroup> mGroups;

	private ImageLoader imageLoader;

	private DisplayImageOptions options;

	public ImageGroupAdapter(Context context, ArrayList<ImageGroup> groups, ListView listView) {
		this.mContext = context;
		// A null list becomes an empty one, so getCount and getItem need no null checks. A given
		// list is kept by reference, so changes to it show after notifyDataSetChanged.
		this.mGroups = groups == null ? new ArrayList<ImageGroup>() : groups;
		this.imageLoader = ImageLoader.getInstance();
		// RGB_565 takes two bytes per pixel instead of four, halving the memory of the cached
		// covers. EXIF is read so rotated photos show upright.
		this.options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.pic_thumb)
				.showImageForEmptyUri(R.drawable.pic_thumb)
				.showImageOnFail(R.drawable.pic_thumb)
				.cacheInMemory(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		if (listView != null && imageLoader.isInited()) {
			// This replaces any scroll listener the list already had; the flags keep loading
			// during a normal scroll.
			listView.setOnScrollListener(new PauseOnScrollListener(imageLoader, false, true));
		}
	}

	@Override
	public int getCount() {
		return mGroups.size();
	}

	@Override
	public ImageGroup getItem(int position) {
		return mGroups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.image_group_item, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.group_item_image_iv);
			holder.title = (TextView) convertView.findViewById(R.id.group_item_title_tv);
			holder.count = (TextView) convertView.findViewById(R.id.group_item_count_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageGroup group = mGroups.get(position);
		holder.title.setText(group.getDirName() == null ? "" : group.getDirName());
		holder.count.setText(mContext.getString(R.string.image_count, group.getImageCount()));
		// The placeholder is set first because a reused row would otherwise show the previous
		// folder's cover until the loader finishes. A folder with a null cover keeps the
		// placeholder.
		holder.image.setImageResource(R.drawable.pic_thumb);
		String cover = group.getFirstImgPath();
		if (cover != null && imageLoader.isInited()) {
			imageLoader.displayImage(FileUtil.urlFromPath(cover), holder.image, options);
		}
		return convertView;
	}

	private static class ViewHolder {
		ImageView image;
		TextView title;
		TextView count;
	}
}
