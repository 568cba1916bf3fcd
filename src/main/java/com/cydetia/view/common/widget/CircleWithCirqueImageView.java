package com.cydetia.view.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cydetia.view.tianan.R;

/**
 * A round image inside a ring (the head pictures of a personal or group space).
 * <p>
 * Attributes (styleable CircleWithCirqueImageView): cirqueCircular, the ring width (default
 * 3dp); cirquePaintColor, the ring colour (default half-transparent white), changeable with
 * {@link #setCircleColor(int)}.
 */
public class CircleWithCirqueImageView extends ImageView {

	private final Paint cirquePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Path clipPath = new Path();

	private float cirqueWidth;

	public CircleWithCirqueImageView(Context context) {
		this(context, null);
	}

	public CircleWithCirqueImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleWithCirqueImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		int color = 0x59FFFFFF;
		cirqueWidth = 3 * context.getResources().getDisplayMetrics().density;
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleWithCirqueImageView);
			color = a.getColor(R.styleable.CircleWithCirqueImageView_cirquePaintColor, color);
			cirqueWidth = a.getDimension(R.styleable.CircleWithCirqueImageView_cirqueCircular, cirqueWidth);
			a.recycle();
		}
		cirquePaint.setStyle(Paint.Style.STROKE);
		cirquePaint.setColor(color);
	}

	/**
	 * Colour of the ring; redraws the view.
	 */
	public void setCircleColor(int color) {
		cirquePaint.setColor(color);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		if (w == 0 || h == 0) {
			return;
		}
		float cx = w / 2f;
		float cy = h / 2f;
		float outer = Math.min(w, h) / 2f;
		float inner = Math.max(0, outer - cirqueWidth);

		clipPath.reset();
		clipPath.addCircle(cx, cy, inner, Path.Direction.CW);
		int save = canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);

		if (cirqueWidth > 0) {
			cirquePaint.setStrokeWidth(cirqueWidth);
			canvas.drawCircle(cx, cy, outer - cirqueWidth / 2f, cirquePaint);
		}
	}
}
