/*
 * Each draw rebuilds a rounded-rectangle path the size of the view and clips the image's drawing
 * to it, so the rounding follows any size change.
 */
package com.cydetia.view.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cydetia.view.tianan.R;

/**
 * An image with rounded corners. Attributes (styleable RoundImageView): roundImageWidth and
 * roundImageHeight, the horizontal and vertical corner radius (default 5dp each).
 */
public class RoundImageView extends ImageView {

	private final Path clipPath = new Path();

	private final RectF rect = new RectF();

	private float radiusX;

	private float radiusY;

	public RoundImageView(Context context) {
		this(context, null);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// 5dp in pixels; for example, at density 2.0 this is 10 px.
		float def = 5 * context.getResources().getDisplayMetrics().density;
		radiusX = def;
		radiusY = def;
		// Views built in code pass null attrs and keep the default radius. The TypedArray is
		// recycled once it has been read.
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
			radiusX = a.getDimension(R.styleable.RoundImageView_roundImageWidth, def);
			radiusY = a.getDimension(R.styleable.RoundImageView_roundImageHeight, def);
			a.recycle();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A view with no area has nothing to clip or draw.
		if (getWidth() == 0 || getHeight() == 0) {
			return;
		}
		rect.set(0, 0, getWidth(), getHeight());
		clipPath.reset();
		clipPath.addRoundRect(rect, radiusX, radiusY, Path.Direction.CW);
		// The clip is saved and restored around super.onDraw, so it limits only the image and not
		// anything drawn on the canvas afterwards.
		int save = canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
