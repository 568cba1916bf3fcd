package com.cydetia.view.common.skin;

import android.content.Context;
import android.widget.RelativeLayout;

import com.cydetia.view.common.widget.CircleWithCirqueImageView;
import com.cydetia.view.common.widget.RecCircleView;
import com.cydetia.view.main.view.TopbarView;
import com.cydetia.view.other.util.Constants;
import com.cydetia.view.tianan.R;

/**
 * Applies the skin to common pieces of the screens: the top bar, the round icons of the
 * application grid and the head area of a personal or group space. Colours come from the
 * resources or, for the theme colour, from {@link ThemeEngine}.
 */
public class SkinManager {

	/** Fill colours of the round grid icons, used in turn by position. */
	private static final int[] CIRCLE_COLORS = { R.color.color_intro1_bg, R.color.color_intro2_bg,
			R.color.color_intro3_bg, R.color.color_intro4_bg, R.color.color_intro5_bg };

	/** Backgrounds of a space head, chosen by index. */
	private static final int[] SPACE_BACKGROUNDS = { R.drawable.bg_individualcenter_1,
			R.drawable.bg_individualcenter_2, R.drawable.bg_individualcenter_3 };

	private static SkinManager instance;

	private final Context mContext;

	private SkinManager(Context context) {
		mContext = context;
	}

	/**
	 * Also hands the application context to {@link ThemeEngine}.
	 */
	public static synchronized SkinManager getInstance(Context context) {
		ThemeEngine.init(context);
		Context app = context.getApplicationContext();
		if (app == null) {
			app = context;
		}
		if (instance == null || instance.mContext != app) {
			instance = new SkinManager(app);
		}
		return instance;
	}

	/**
	 * @param colorRes colour resource id
	 * @return the colour as an ARGB int
	 */
	@SuppressWarnings("deprecation")
	public int getColorValue(int colorRes) {
		return mContext.getResources().getColor(colorRes);
	}

	/**
	 * Paints the top bar in the theme colour.
	 */
	public void setTopbarView(TopbarView topbarView) {
		setTopbarView(topbarView,
				ThemeEngine.getInstance().getColor(Constants.PORTALTHEMECOLOR, R.color.topbar_blue));
	}

	/**
	 * Paints the top bar in the given colour. A null bar is ignored.
	 */
	public void setTopbarView(TopbarView topbarView, int color) {
		if (topbarView != null) {
			topbarView.setBackgroundColor(color);
		}
	}

	/**
	 * Gives a round grid icon its fill colour; the colours repeat every five positions.
	 */
	public void setCircleTheme(RecCircleView view, int position) {
		if (view == null) {
			return;
		}
		int index = Math.abs(position) % CIRCLE_COLORS.length;
		view.setCirclePaintColor(getColorValue(CIRCLE_COLORS[index]));
	}

	/**
	 * Dresses the head of a space: one of three backgrounds by index (any int, taken modulo 3)
	 * and a light ring around the head image.
	 */
	public void setSpace(RelativeLayout spaceView, CircleWithCirqueImageView headView, int index) {
		int i = Math.abs(index) % SPACE_BACKGROUNDS.length;
		if (spaceView != null) {
			spaceView.setBackgroundResource(SPACE_BACKGROUNDS[i]);
		}
		if (headView != null) {
			headView.setCircleColor(getColorValue(R.color.color_35ffffff));
		}
	}
}
