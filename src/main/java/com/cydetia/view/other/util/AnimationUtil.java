package com.cydetia.view.other.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

/**
 * Show and hide animations for drop-down panels.
 */
public class AnimationUtil {

	/**
	 * Makes the view visible and lets it fade in while sliding down from above.
	 *
	 * @return the started animation
	 */
	public static Animation getFadeInAnimation(View view, long duration) {
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(new AlphaAnimation(0f, 1f));
		set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f));
		set.setDuration(duration);
		view.setVisibility(View.VISIBLE);
		view.startAnimation(set);
		return set;
	}

	/**
	 * Lets the view fade out while sliding up, then hides the container (GONE) once the animation
	 * has ended.
	 *
	 * @param container the view hidden at the end, usually the view's parent panel
	 * @param view      the view that is animated
	 * @return the started animation
	 */
	public static Animation getFadeOutAnimation(final View container, final View view, long duration) {
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(new AlphaAnimation(1f, 0f));
		set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f));
		set.setDuration(duration);
		set.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (container != null) {
					container.setVisibility(View.GONE);
				}
			}
		});
		view.startAnimation(set);
		return set;
	}
}
