package com.cydetia.view.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.cydetia.view.tianan.R;

/**
 * Draws the "track" of {@link TrackBackGroundView} and {@link TrackBackGroundButton}: a rounded
 * outline, filled when solid. Reads the track attributes of styleable TrackBackGroundView:
 * trackLineColor (outline), trackInnerColor (fill, defaults to the outline colour), isSolid,
 * trackRadius (round ends, default true), trackCustomRadius (a fixed corner radius, wins over
 * trackRadius) and trackPressColor (fill while pressed).
 */
final class TrackPainter {

	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final RectF rect = new RectF();

	private final float density;

	private int lineColor;

	private int innerColor;

	private int pressColor;

	private boolean solid;

	private boolean roundEnds;

	private float customRadius;

	TrackPainter(Context context, AttributeSet attrs) {
		density = context.getResources().getDisplayMetrics().density;
		lineColor = 0xFFCCCCCC;
		innerColor = lineColor;
		roundEnds = true;
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TrackBackGroundView);
			lineColor = a.getColor(R.styleable.TrackBackGroundView_trackLineColor, lineColor);
			innerColor = a.getColor(R.styleable.TrackBackGroundView_trackInnerColor, lineColor);
			pressColor = a.getColor(R.styleable.TrackBackGroundView_trackPressColor, 0);
			solid = a.getBoolean(R.styleable.TrackBackGroundView_isSolid, false);
			roundEnds = a.getBoolean(R.styleable.TrackBackGroundView_trackRadius, true);
			customRadius = a.getDimension(R.styleable.TrackBackGroundView_trackCustomRadius, 0);
			a.recycle();
		}
		fillPaint.setStyle(Paint.Style.FILL);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(Math.max(1f, density));
	}

	/** Outline and fill colour. */
	void setTrackColor(int color) {
		lineColor = color;
		innerColor = color;
	}

	void setSolid(boolean solid) {
		this.solid = solid;
	}

	void draw(Canvas canvas, int width, int height, boolean pressed) {
		if (width == 0 || height == 0) {
			return;
		}
		float half = linePaint.getStrokeWidth() / 2f;
		rect.set(half, half, width - half, height - half);
		float radius;
		if (customRadius > 0) {
			radius = customRadius;
		} else if (roundEnds) {
			radius = rect.height() / 2f;
		} else {
			radius = 2 * density;
		}

		int fill = 0;
		if (pressed && pressColor != 0) {
			fill = pressColor;
		} else if (solid) {
			fill = innerColor;
		}
		if (fill != 0) {
			fillPaint.setColor(fill);
			canvas.drawRoundRect(rect, radius, radius, fillPaint);
		}
		linePaint.setColor(lineColor);
		canvas.drawRoundRect(rect, radius, radius, linePaint);
	}
}
