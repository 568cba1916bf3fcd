package com.cydetia.view.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetia.view.tianan.R;

/**
 * A button drawn as a track (rounded outline, filled when solid) holding two texts side by side,
 * for example an icon and a count, or a single label in the left text.
 * <p>
 * The layout (R.layout.view_trackbutton) holds the TextViews R.id.left_tv and R.id.right_tv.
 * Attributes (styleable TrackBackGroundView): leftText, leftTextColor, leftTextSize, rightText,
 * rightTextColor, rightTextSize, and the track attributes (see {@link TrackPainter}).
 */
public class TrackBackGroundButton extends LinearLayout {

	private final TrackPainter trackPainter;

	private TextView leftText;

	private TextView rightText;

	public TrackBackGroundButton(Context context) {
		this(context, null);
	}

	public TrackBackGroundButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		trackPainter = new TrackPainter(context, attrs);
		setWillNotDraw(false);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		View.inflate(context, R.layout.view_trackbutton, this);
		leftText = (TextView) findViewById(R.id.left_tv);
		rightText = (TextView) findViewById(R.id.right_tv);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TrackBackGroundView);
			applyText(a, leftText, R.styleable.TrackBackGroundView_leftText,
					R.styleable.TrackBackGroundView_leftTextColor, R.styleable.TrackBackGroundView_leftTextSize);
			applyText(a, rightText, R.styleable.TrackBackGroundView_rightText,
					R.styleable.TrackBackGroundView_rightTextColor, R.styleable.TrackBackGroundView_rightTextSize);
			a.recycle();
		}
	}

	private static void applyText(TypedArray a, TextView tv, int textIndex, int colorIndex, int sizeIndex) {
		if (tv == null) {
			return;
		}
		if (a.hasValue(textIndex)) {
			tv.setText(a.getString(textIndex));
		}
		if (a.hasValue(colorIndex)) {
			tv.setTextColor(a.getColor(colorIndex, tv.getCurrentTextColor()));
		}
		if (a.hasValue(sizeIndex)) {
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(sizeIndex, tv.getTextSize()));
		}
	}

	public TextView getLeftText() {
		return leftText;
	}

	public TextView getRightText() {
		return rightText;
	}

	/**
	 * Colour of the outline (and of the fill when solid); redraws the button.
	 */
	public void setTrackColor(int color) {
		trackPainter.setTrackColor(color);
		invalidate();
	}

	/**
	 * Whether the track is filled; redraws the button.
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
