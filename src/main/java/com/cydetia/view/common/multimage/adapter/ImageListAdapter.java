package com.cydetia.view.common.multimage.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.view.common.multimage.listener.OnImageSelectedListener;
import com.cydetia.view.common.multimage.ui.ImageBrowseActivity;
import com.cydetia.view.common.multimage.util.MultImageUtils;
import com.cydetia.view.common.multimage.util.Util;
import com.cydetia.view.tianan.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;

/**
 * The pictures of one folder as a grid (R.layout.image_list_item: thumbnail list_item_iv, check
 * box list_item_cb). The check box selects a picture, up to nine together with the pictures
 * chosen before the picker opened; a tap on the thumbnail previews the folder from that picture.
 * The selection starts from the one saved through Util.
 */
public class ImageListAdapter extends BaseAdapter {

	/** Request code of the preview, answered in the grid screen's onActivityResult. */
	public static final int REQUEST_PREVIEW = 2;

	private Context mContext;

	private ArrayList<String> mImages;

	private ArrayList<String> mSelectedImages;

	private int haveSelectedCount;

	private OnImageSelectedListener mImageSelectedListener;

	private ImageLoader imageLoader;

	private DisplayImageOptions options;

	/**
	 * @param haveSelectedCount pictures chosen before the picker opened; they count against the
	 *                          limit of nine
	 */
	public ImageListAdapter(Context context, ArrayList<String> images, GridView gridView, int haveSelectedCount) {
		this.mContext = context;
		this.mImages = images == null ? new ArrayList<String>() : images;
		this.haveSelectedCount = haveSelectedCount;
		this.mSelectedImages = Util.getSeletedImages(context);
		this.imageLoader = ImageLoader.getInstance();
		this.options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.pic_thumb)
				.showImageForEmptyUri(R.drawable.pic_thumb)
				.showImageOnFail(R.drawable.pic_thumb)
				.cacheInMemory(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		if (gridView != null && imageLoader.isInited()) {
			gridView.setOnScrollListener(new PauseOnScrollListener(imageLoader, false, true));
		}
	}

	public void setImageSelectedListener(OnImageSelectedListener listener) {
		this.mImageSelectedListener = listener;
	}

	/**
	 * The pictures selected now (the live list).
	 */
	public ArrayList<String> getSelectedImgs() {
		return mSelectedImages;
	}

	/**
	 * Shows a new list of pictures and takes the selection saved through Util again (after the
	 * preview changed it).
	 */
	public void refreshListAdapter(Context context, ArrayList<String> images) {
		this.mImages = images == null ? new ArrayList<String>() : images;
		this.mSelectedImages = Util.getSeletedImages(context);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mImages.size();
	}

	@Override
	public Object getItem(int position) {
		return mImages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.image_list_item, parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.list_item_iv);
			holder.check = (CheckBox) convertView.findViewById(R.id.list_item_cb);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final String path = mImages.get(position);
		holder.image.setImageResource(R.drawable.pic_thumb);
		if (path != null && imageLoader.isInited()) {
			imageLoader.displayImage(FileUtil.urlFromPath(path), holder.image, options);
		}
		final CheckBox check = holder.check;
		check.setChecked(mSelectedImages.contains(path));
		check.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toggle(path, check);
			}
		});
		holder.image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				preview(position);
			}
		});
		return convertView;
	}

	private void toggle(String path, CheckBox check) {
		if (mSelectedImages.contains(path)) {
			mSelectedImages.remove(path);
			check.setChecked(false);
			notifySelected(path, false);
			return;
		}
		int max = MultImageUtils.MAX_IMAGE_COUNT - haveSelectedCount;
		if (mSelectedImages.size() >= max) {
			check.setChecked(false);
			Toast.makeText(mContext, mContext.getString(R.string.tips_overtop_pic_count,
					MultImageUtils.MAX_IMAGE_COUNT + ""), Toast.LENGTH_SHORT).show();
			return;
		}
		mSelectedImages.add(path);
		check.setChecked(true);
		notifySelected(path, true);
	}

	private void notifySelected(String path, boolean isAdd) {
		if (mImageSelectedListener != null) {
			mImageSelectedListener.onImageSeleted(path, isAdd);
		}
	}

	/**
	 * Opens the preview of the folder at the picture; the selection travels with it and comes back
	 * through Util.
	 */
	private void preview(int position) {
		if (!(mContext instanceof Activity)) {
			return;
		}
		Intent intent = new Intent(mContext, ImageBrowseActivity.class);
		intent.putExtra(ImageBrowseActivity.EXTRA_IMAGES, mImages);
		intent.putExtra(ImageBrowseActivity.EXTRA_SELECTED_IMAGES, mSelectedImages);
		intent.putExtra(ImageBrowseActivity.EXTRA_INDEX, position);
		intent.putExtra("haveSelectedCount", haveSelectedCount);
		((Activity) mContext).startActivityForResult(intent, REQUEST_PREVIEW);
	}

	private static class ViewHolder {
		ImageView image;
		CheckBox check;
	}
}
