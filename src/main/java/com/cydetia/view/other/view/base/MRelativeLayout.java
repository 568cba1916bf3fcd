package com.cydetia.view.other.view.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.cydetia.view.common.skin.SkinManager;

/**
 * Base of the app's composite views. Every constructor stores the context and the skin manager
 * and then calls {@link #initView()}, where a subclass inflates or builds its children (views
 * inflated from XML may instead pick up their children in onFinishInflate).
 * <p>
 * {@link #buildView()} is for views that look up their children in a second step after
 * construction (the feed views), {@link #refreshView()} for views that repaint with the theme.
 */
public abstract class MRelativeLayout extends RelativeLayout {

	protected Context mContext;

	protected SkinManager skinManager;

	public MRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public MRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MRelativeLayout(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		skinManager = SkinManager.getInstance(context);
		initView();
	}

	/**
	 * Called once from the constructor, after mContext and skinManager are set.
	 */
	protected abstract void initView();

	/**
	 * Second construction step: looks up the children. Does nothing here.
	 */
	public void buildView() {
	}

	/**
	 * Repaints with the current theme. Does nothing here.
	 */
	public void refreshView() {
	}
}
