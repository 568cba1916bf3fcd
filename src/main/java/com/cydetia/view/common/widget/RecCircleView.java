package com.cydetia.view.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * An {@link IconView} on a filled shape: a circle when the circular attribute is set, otherwise
 * a rectangle with round corners (a quarter of the shorter side). The fill colour is
 * circlePaintColor / {@link #setCirclePaintColor(int)}; nothing is drawn behind the glyph while
 * it is 0. Used for the grid icons and the small gender mark.
 */
public class RecCircleView extends IconView {

	private final RectF rect = new RectF();

	public RecCircleView(Context context) {
		super(context);
	}

	public RecCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RecCircleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void drawBackgroundShape(Canvas canvas) {
		if (circular) {
			super.drawBackgroundShape(canvas);
		} else {
			float radius = Math.min(getWidth(), getHeight()) / 4f;
			rect.set(0, 0, getWidth(), getHeight());
			canvas.drawRoundRect(rect, radius, radius, circlePaint);
		}
	}
}
