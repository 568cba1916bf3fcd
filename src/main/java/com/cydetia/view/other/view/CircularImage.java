package com.cydetia.view.other.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cydetia.view.tianan.R;

/**
 * An image shown in a circle, with an optional ring around it.
 * <p>
 * Attributes (styleable circularImage): circularWidth, the ring width (0 = no ring);
 * circularColor, the ring colour (white by default); showBottom, a dark band over the lower part
 * of the circle (used where the picture can be changed by a tap).
 */
public class CircularImage extends ImageView {

	private final Path clipPath = new Path();

	private final RectF bounds = new RectF();

	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Paint bottomPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private float circularWidth;

	private boolean showBottom;

	public CircularImage(Context context) {
		this(context, null);
	}

	public CircularImage(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircularImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		int circularColor = 0xFFFFFFFF;
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.circularImage);
			circularWidth = a.getDimension(R.styleable.circularImage_circularWidth, 0);
			circularColor = a.getColor(R.styleable.circularImage_circularColor, circularColor);
			showBottom = a.getBoolean(R.styleable.circularImage_showBottom, false);
			a.recycle();
		}
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setColor(circularColor);
		ringPaint.setStrokeWidth(circularWidth);
		bottomPaint.setStyle(Paint.Style.FILL);
		bottomPaint.setColor(0x66000000);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		if (w == 0 || h == 0) {
			return;
		}
		float radius = Math.min(w, h) / 2f;
		float cx = w / 2f;
		float cy = h / 2f;

		clipPath.reset();
		clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
		int save = canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		if (showBottom) {
			// The lowest quarter of the circle.
			canvas.drawRect(0, cy + radius / 2f, w, h, bottomPaint);
		}
		canvas.restoreToCount(save);

		if (circularWidth > 0) {
			float r = radius - circularWidth / 2f;
			bounds.set(cx - r, cy - r, cx + r, cy + r);
			canvas.drawOval(bounds, ringPaint);
		}
	}
}
