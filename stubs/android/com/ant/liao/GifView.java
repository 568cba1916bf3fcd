/*
 * Stand-in for the GifView widget of the com.ant.liao GIF library, written from the app's calls.
 * It does not decode GIF frames itself: it shows the drawable it is given, and starts it when the
 * drawable is animatable (for example an animation-list).
 */
package com.ant.liao;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A view that shows a (possibly animated) image resource.
 */
public class GifView extends ImageView {

	public GifView(Context context) {
		super(context);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GifView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Shows the drawable resource, started if it is animatable.
	 */
	public void setGifImage(int resId) {
		setImageResource(resId);
		Drawable drawable = getDrawable();
		if (drawable instanceof Animatable) {
			((Animatable) drawable).start();
		}
	}
}
