/*
 * Draws a horizontal pill-shaped bar filled from the left in proportion to a progress value, with
 * optional text centred on it. The constructor reads colours, text size, text and starting
 * progress from XML attributes, falling back to built-in defaults; setProgress and setText change
 * the state and redraw. onMeasure sizes the height to one line of text plus padding, and onDraw
 * paints inside the padding: the background bar, then the filled part, then the text.
 */
package com.cydetia.view.me.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.cydetia.view.tianan.R;

/**
 * A score bar: a rounded bar whose inner part fills from the left by the progress (0 to 1), with
 * a text such as "30/120" centred on it.
 * <p>
 * Attributes (styleable IntegralView): integralBackgroundColor (the bar), integralInsideBackgroundColor
 * (the filled part), integralTextColor, integralTextSize, integralText and integralPrograss (the
 * starting progress).
 */
public class IntegralView extends View {

	private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Paint insidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final RectF rect = new RectF();

	/**
	 * Always within 0 to 1, because every assignment goes through clamp.
	 */
	private float progress;

	private String text;

	public IntegralView(Context context) {
		this(context, null);
	}

	public IntegralView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public IntegralView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = context.getResources().getDisplayMetrics().density;
		int backgroundColor = 0x35FFFFFF;
		int insideColor = 0xFFFFFFFF;
		int textColor = 0xFF333333;
		// The default text size is 10 dp, converted to pixels by the screen density; for example,
		// 20 px at density 2.
		float textSize = 10 * density;
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IntegralView);
			backgroundColor = a.getColor(R.styleable.IntegralView_integralBackgroundColor, backgroundColor);
			insideColor = a.getColor(R.styleable.IntegralView_integralInsideBackgroundColor, insideColor);
			textColor = a.getColor(R.styleable.IntegralView_integralTextColor, textColor);
			textSize = a.getDimension(R.styleable.IntegralView_integralTextSize, textSize);
			text = a.getString(R.styleable.IntegralView_integralText);
			progress = clamp(a.getFloat(R.styleable.IntegralView_integralPrograss, 0f));
			a.recycle();
		}
		backgroundPaint.setColor(backgroundColor);
		insidePaint.setColor(insideColor);
		textPaint.setColor(textColor);
		textPaint.setTextSize(textSize);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * NaN and negative values give 0, and values over 1 give 1; NaN is checked first because every
	 * comparison with NaN is false, so it would otherwise pass through.
	 */
	private static float clamp(float value) {
		if (Float.isNaN(value) || value < 0) {
			return 0;
		}
		return value > 1 ? 1 : value;
	}

	/**
	 * @param progress filled part of the bar, 0 to 1 (values outside are clamped, NaN is 0)
	 */
	public void setProgress(float progress) {
		this.progress = clamp(progress);
		invalidate();
	}

	public void setText(String text) {
		this.text = text;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// One line of text: ascent is negative, so descent minus ascent is the full text height,
		// rounded up, plus the vertical padding; resolveSize then honours the parent's limits.
		int wanted = (int) Math.ceil(fm.descent - fm.ascent) + getPaddingTop() + getPaddingBottom();
		int height = resolveSize(wanted, heightMeasureSpec);
		// Width comes from the parent, falling back to the suggested minimum when the parent
		// leaves it free.
		int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float left = getPaddingLeft();
		float top = getPaddingTop();
		float right = getWidth() - getPaddingRight();
		float bottom = getHeight() - getPaddingBottom();
		// Nothing is drawn when the padding leaves no room.
		if (right <= left || bottom <= top) {
			return;
		}
		// Using half the height as the corner radius gives the bar fully round ends.
		float radius = (bottom - top) / 2f;
		rect.set(left, top, right, bottom);
		canvas.drawRoundRect(rect, radius, radius, backgroundPaint);
		if (progress > 0) {
			// The filled width scales with progress: a 200 px wide bar at 0.25 fills 50 px; it
			// uses the same radius so its left end matches the background bar.
			rect.set(left, top, left + (right - left) * progress, bottom);
			canvas.drawRoundRect(rect, radius, radius, insidePaint);
		}
		if (text != null) {
			Paint.FontMetrics fm = textPaint.getFontMetrics();
			// Shifts the baseline so that the text's vertical middle, which lies (ascent +
			// descent) / 2 from the baseline, sits at the bar's centre.
			float baseline = (top + bottom) / 2f - (fm.ascent + fm.descent) / 2f;
			canvas.drawText(text, (left + right) / 2f, baseline, textPaint);
		}
	}
}
