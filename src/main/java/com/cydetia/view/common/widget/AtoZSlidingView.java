/*
 * Draws a column of labels and maps a vertical touch position to one of them. Touch handling and
 * drawing share the letters array, the chosen index and the touching flag: touches update them and
 * invalidate, and onDraw reads them to tint the background and colour and bold the chosen label.
 */
package com.cydetia.view.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The letter index at the side of the contact list. The labels are stacked from top to bottom
 * over the view's height; touching or sliding over a label reports it to the
 * {@link OnTouchingLetterChangedListener} (once per label change) and highlights the bar while
 * the finger is down.
 */
public class AtoZSlidingView extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private static final String[] DEFAULT_LETTERS = { "*", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
			"K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private static final int TEXT_COLOR = 0xFF666666;

	private static final int TEXT_COLOR_SELECTED = 0xFF33BDEB;

	private static final int TOUCH_BACKGROUND = 0x33000000;

	private String[] letters = DEFAULT_LETTERS;

	/**
	 * -1 means no label is chosen; finger up, cancel and setLetters reset it, so the next touch
	 * always reports again.
	 */
	private int choose = -1;

	private boolean touching;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;

	public AtoZSlidingView(Context context) {
		super(context);
	}

	public AtoZSlidingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AtoZSlidingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Replaces the labels; null or empty restores * A-Z #.
	 */
	public void setLetters(String[] letters) {
		this.letters = (letters == null || letters.length == 0) ? DEFAULT_LETTERS : letters;
		choose = -1;
		invalidate();
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.onTouchingLetterChangedListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (touching) {
			canvas.drawColor(TOUCH_BACKGROUND);
		}
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		int width = getWidth();
		if (letters.length == 0 || height <= 0) {
			return;
		}
		// Each label gets an equal slice of the padded height, and the text is 80% of a slice but
		// at most 12dp: 28 labels over 560px give 20px cells and 16px text at density 3.
		float cell = height / (float) letters.length;
		float density = getResources().getDisplayMetrics().density;
		paint.setTextSize(Math.min(cell * 0.8f, 12 * density));
		paint.setTextAlign(Paint.Align.CENTER);
		Paint.FontMetrics fm = paint.getFontMetrics();
		for (int i = 0; i < letters.length; i++) {
			paint.setColor(i == choose && touching ? TEXT_COLOR_SELECTED : TEXT_COLOR);
			paint.setFakeBoldText(i == choose && touching);
			float centerY = getPaddingTop() + cell * i + cell / 2f;
			// Moves the baseline so the glyph box, not the baseline itself, sits centred in the
			// cell.
			float baseline = centerY - (fm.ascent + fm.descent) / 2f;
			canvas.drawText(letters[i], width / 2f, baseline, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// Same slicing as onDraw: y 250 with 10px top padding over 560px and 28 labels gives
		// 240/560*28 = 12. The cast truncates toward zero, so a touch just above the top still
		// maps to 0.
		int index = height <= 0 ? -1 : (int) ((event.getY() - getPaddingTop()) / height * letters.length);
		// Touches below the bottom clamp to the last label.
		if (index >= letters.length) {
			index = letters.length - 1;
		}
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			touching = true;
			// Only a change of label reaches the listener, so sliding within one cell calls it
			// once.
			if (index >= 0 && index != choose) {
				choose = index;
				if (onTouchingLetterChangedListener != null) {
					onTouchingLetterChangedListener.onTouchingLetterChanged(letters[index]);
				}
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touching = false;
			choose = -1;
			invalidate();
			return true;
		default:
			return true;
		}
	}
}
