package com.cydetia.view.other.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetia.view.common.widget.IconView;
import com.cydetia.view.tianan.R;

/**
 * Empty-content placeholder: an icon-font glyph above a line of text.
 * <p>
 * The layout (R.layout.view_blank) holds an IconView R.id.blankIV and a TextView R.id.blankTV.
 * From XML the attributes blankIcon (icon name) and blankTxt (text) fill them.
 * <p>
 * An icon is given by the name of its string resource, e.g. "icon_message_normal", or of a drawable;
 * a string that is no resource name is shown as it is (a glyph).
 */
public class BlankView extends LinearLayout {

	protected IconView blankIV;

	protected TextView blankTV;

	public BlankView(Context context) {
		super(context);
		init(context, null);
	}

	public BlankView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		View.inflate(context, getLayoutId(), this);
		blankIV = (IconView) findViewById(R.id.blankIV);
		blankTV = (TextView) findViewById(R.id.blankTV);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.blankView);
			String icon = a.getString(R.styleable.blankView_blankIcon);
			String text = a.getString(R.styleable.blankView_blankTxt);
			a.recycle();
			if (icon != null) {
				setBlankIcon(icon);
			}
			if (text != null) {
				setBlankText(text);
			}
		}
	}

	/** The layout inflated into this view. */
	protected int getLayoutId() {
		return R.layout.view_blank;
	}

	/**
	 * @param icon name of the icon's string resource, or the glyph itself
	 */
	public void setBlankIcon(String icon) {
		if (blankIV == null) {
			return;
		}
		int resId = icon == null ? 0 : getResources().getIdentifier(icon, "string", getContext().getPackageName());
		// A name that is no string may be a drawable (e.g. "icon_have_deleted"), shown without a glyph.
		int drawableId = resId != 0 || icon == null ? 0
				: getResources().getIdentifier(icon, "drawable", getContext().getPackageName());
		blankIV.setCompoundDrawablesWithIntrinsicBounds(0, drawableId, 0, 0);
		if (resId != 0) {
			blankIV.setText(resId);
		} else if (drawableId != 0) {
			blankIV.setText("");
		} else {
			blankIV.setText(icon);
		}
	}

	public void setBlankText(String text) {
		if (blankTV != null) {
			blankTV.setText(text);
		}
	}

	/**
	 * @param icon    name of the icon's string resource
	 * @param textRes string resource of the text
	 */
	public void setBlankImageAndText(String icon, int textRes) {
		setBlankIcon(icon);
		setBlankText(getResources().getString(textRes));
	}
}
