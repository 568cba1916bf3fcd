package com.cydetia.view.main.anim;

import android.view.animation.Animation;

/**
 * AnimationListener with empty methods, so callers override only the events they need.
 */
public class SimpleAnimationListener implements Animation.AnimationListener {

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
