package com.cydetia.view.common.widget;

import android.content.Context;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * A TextView for rich feed text: a tap on a link span (a ClickableSpan such as an @name or a
 * #topic#) runs that span, while a tap anywhere else is left to the parent, so a list row or a
 * feed view still gets its own click. (LinkMovementMethod would swallow every tap instead.)
 */
public class MTextView extends TextView {

	private ClickableSpan pressedSpan;

	public MTextView(Context context) {
		super(context);
	}

	public MTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			pressedSpan = findSpan(event);
			if (pressedSpan != null) {
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (pressedSpan != null) {
				if (findSpan(event) != pressedSpan) {
					pressedSpan = null;
				}
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (pressedSpan != null) {
				ClickableSpan span = pressedSpan;
				pressedSpan = null;
				if (findSpan(event) == span) {
					span.onClick(this);
				}
				return true;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			pressedSpan = null;
			break;
		default:
			break;
		}
		return isClickable() || isLongClickable() ? super.onTouchEvent(event) : false;
	}

	private ClickableSpan findSpan(MotionEvent event) {
		CharSequence text = getText();
		Layout layout = getLayout();
		if (!(text instanceof Spanned) || layout == null) {
			return null;
		}
		int x = (int) event.getX() - getTotalPaddingLeft() + getScrollX();
		int y = (int) event.getY() - getTotalPaddingTop() + getScrollY();
		if (y < 0 || y > layout.getHeight()) {
			return null;
		}
		int line = layout.getLineForVertical(y);
		if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
			return null;
		}
		int offset = layout.getOffsetForHorizontal(line, x);
		ClickableSpan[] spans = ((Spanned) text).getSpans(offset, offset, ClickableSpan.class);
		return spans.length > 0 ? spans[0] : null;
	}
}
