package com.cydetia.view.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text inside a rounded outline (a "track"), filled when solid: tags, level marks. The track
 * attributes are those of styleable TrackBackGroundView (see {@link TrackPainter}).
 */
public class TrackBackGroundView extends TextView {

	private final TrackPainter trackPainter;

	public TrackBackGroundView(Context context) {
		this(context, null);
	}

	public TrackBackGroundView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.textViewStyle);
	}

	public TrackBackGroundView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		trackPainter = new TrackPainter(context, attrs);
	}

	/**
	 * Colour of the outline (and of the fill when solid); redraws the view.
	 */
	public void setTrackColor(int color) {
		trackPainter.setTrackColor(color);
		invalidate();
	}

	/**
	 * Whether the track is filled; redraws the view.
	 */
	public void setTrackSolid(boolean solid) {
		trackPainter.setSolid(solid);
		invalidate();
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		trackPainter.draw(canvas, getWidth(), getHeight(), isPressed());
		super.onDraw(canvas);
	}
}
