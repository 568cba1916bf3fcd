package com.cydetia.view.common.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cydetia.mobile.esn.model.attachment.MAttachment;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.common.net.UrlUtil;
import com.cydetia.view.common.ui.ImageActivity;
import com.cydetia.view.tianan.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures of a feed as a grid of at most nine thumbnails: one picture is shown larger
 * (two cells wide), four pictures in two columns, otherwise three columns. A tap on a thumbnail
 * opens all pictures in {@link ImageActivity} at the one tapped.
 */
public class NineImageView extends ViewGroup {

	private static final int MAX_COUNT = 9;

	/** Size code of a thumbnail in the picture download address. */
	private static final int PICTURE_SIZE_THUMB = 3;

	private final int gap;

	private final List<ImageView> imageViews = new ArrayList<ImageView>();

	private final DisplayImageOptions options;

	private List<MAttachment> pics = new ArrayList<MAttachment>();

	private int count;

	private int columns = 3;

	private int cellSize;

	public NineImageView(Context context) {
		this(context, null);
	}

	public NineImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NineImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		gap = (int) (4 * context.getResources().getDisplayMetrics().density);
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.pic_default).showImageOnFail(R.drawable.pic_default).build();
	}

	/**
	 * Shows the pictures of a feed.
	 *
	 * @param index       position of the feed in its list (not used for drawing)
	 * @param feed        the feed the pictures belong to
	 * @param context     context that opens the picture viewer
	 * @param accessToken token put into the picture addresses
	 * @param communityID community of the pictures
	 * @param pictures    the pictures; only the first nine are shown
	 */
	public void setImageList(int index, MFeed feed, final Context context, String accessToken, String communityID,
			List<MAttachment> pictures) {
		pics = pictures == null ? new ArrayList<MAttachment>() : new ArrayList<MAttachment>(pictures);
		count = Math.min(pics.size(), MAX_COUNT);
		columns = count == 1 ? 1 : (count == 4 ? 2 : 3);

		while (imageViews.size() < count) {
			ImageView iv = new ImageView(getContext());
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageViews.add(iv);
			addView(iv);
		}
		for (int i = 0; i < imageViews.size(); i++) {
			ImageView iv = imageViews.get(i);
			if (i >= count) {
				iv.setVisibility(View.GONE);
				iv.setOnClickListener(null);
				continue;
			}
			iv.setVisibility(View.VISIBLE);
			iv.setImageResource(R.drawable.pic_default);
			MAttachment pic = pics.get(i);
			if (pic != null && pic.getFileID() != null) {
				ImageLoader.getInstance().displayImage(
						UrlUtil.getPictureDownloadUrl(context, accessToken, communityID, pic.getFileID(), PICTURE_SIZE_THUMB),
						iv, options);
			}
			final int position = i;
			iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, ImageActivity.class);
					intent.putExtra("pics", new ArrayList<MAttachment>(pics));
					intent.putExtra("position", position);
					context.startActivity(intent);
				}
			});
		}
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			width = getResources().getDisplayMetrics().widthPixels;
		}
		int inner = width - getPaddingLeft() - getPaddingRight();
		int gridCell = Math.max(0, (inner - 2 * gap) / 3);
		// A single picture takes two grid cells and the gap between them.
		cellSize = count == 1 ? 2 * gridCell + gap : gridCell;
		int rows = count == 0 ? 0 : (count + columns - 1) / columns;
		int height = rows == 0 ? 0 : rows * cellSize + (rows - 1) * gap + getPaddingTop() + getPaddingBottom();

		int cellSpec = MeasureSpec.makeMeasureSpec(cellSize, MeasureSpec.EXACTLY);
		for (int i = 0; i < count; i++) {
			imageViews.get(i).measure(cellSpec, cellSpec);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < count; i++) {
			int row = i / columns;
			int col = i % columns;
			int left = getPaddingLeft() + col * (cellSize + gap);
			int top = getPaddingTop() + row * (cellSize + gap);
			imageViews.get(i).layout(left, top, left + cellSize, top + cellSize);
		}
	}
}
