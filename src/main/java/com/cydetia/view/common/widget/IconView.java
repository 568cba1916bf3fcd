package com.cydetia.view.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cydetia.view.tianan.R;

/**
 * A TextView that shows icons of the app's icon font. The icon is a glyph string, normally taken
 * from a string resource such as R.string.icon_group, and is coloured with the text colour.
 * <p>
 * The font is read once from the assets ({@link #ICON_FONT}); without it the default font is used.
 * <p>
 * Attributes (styleable IconView): circular, draw a filled circle behind the glyph;
 * circlePaintColor, the fill colour of that circle.
 */
public class IconView extends TextView {

	/** Asset path of the icon font. */
	public static final String ICON_FONT = "fonts/iconfont.ttf";

	private static Typeface iconTypeface;

	private static boolean typefaceLoaded;

	protected final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	protected boolean circular;

	public IconView(Context context) {
		this(context, null);
	}

	public IconView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.textViewStyle);
	}

	public IconView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		int circleColor = 0;
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IconView);
			circleColor = a.getColor(R.styleable.IconView_circlePaintColor, 0);
			circular = a.getBoolean(R.styleable.IconView_circular, false);
			a.recycle();
		}
		circlePaint.setStyle(Paint.Style.FILL);
		circlePaint.setColor(circleColor);
		Typeface typeface = getIconTypeface(context);
		if (typeface != null) {
			setTypeface(typeface);
		}
	}

	private static synchronized Typeface getIconTypeface(Context context) {
		if (!typefaceLoaded) {
			typefaceLoaded = true;
			try {
				iconTypeface = Typeface.createFromAsset(context.getAssets(), ICON_FONT);
			} catch (RuntimeException e) {
				// No icon font in the assets: the default font stays.
				iconTypeface = null;
			}
		}
		return iconTypeface;
	}

	/**
	 * Fill colour of the background shape; redraws the view.
	 */
	public void setCirclePaintColor(int color) {
		circlePaint.setColor(color);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (circlePaint.getColor() != 0) {
			drawBackgroundShape(canvas);
		}
		super.onDraw(canvas);
	}

	/**
	 * Draws the shape behind the glyph: a circle when the view is circular, nothing otherwise.
	 */
	protected void drawBackgroundShape(Canvas canvas) {
		if (circular) {
			float r = Math.min(getWidth(), getHeight()) / 2f;
			canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, circlePaint);
		}
	}
}
