package com.cydetia.view.me.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetia.view.common.skin.ThemeEngine;
import com.cydetia.view.other.util.Constants;
import com.cydetia.view.tianan.R;

/**
 * One tab of a tab row (space navigation, invite page): a name, an optional detail line (a count)
 * under it, a divider on the right and a line at the bottom that marks the selected tab.
 * <p>
 * The layout (R.layout.view_tab) holds the TextViews R.id.tab_name and R.id.tab_detail and the
 * dividers R.id.tab_right_divider and R.id.tab_bottom_divider. Attributes (styleable tabView):
 * tabTitle, the name; showBottomLine, whether selection shows the bottom line (default true);
 * tabVisibility, the visibility of the right divider (0 visible, 4 invisible, 8 gone).
 * <p>
 * A selected tab shows its name in the theme colour.
 */
public class TabItemView extends LinearLayout {

	private TextView tabName;

	private TextView tabDetail;

	private View tabRightDivider;

	private View tabBottomDivider;

	private boolean showBottomLine = true;

	public TabItemView(Context context) {
		this(context, null);
	}

	public TabItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ThemeEngine.init(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		View.inflate(context, R.layout.view_tab, this);
		tabName = (TextView) findViewById(R.id.tab_name);
		tabDetail = (TextView) findViewById(R.id.tab_detail);
		tabRightDivider = findViewById(R.id.tab_right_divider);
		tabBottomDivider = findViewById(R.id.tab_bottom_divider);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.tabView);
			String title = a.getString(R.styleable.tabView_tabTitle);
			showBottomLine = a.getBoolean(R.styleable.tabView_showBottomLine, true);
			int dividerVisibility = a.getInt(R.styleable.tabView_tabVisibility, View.VISIBLE);
			a.recycle();
			if (title != null && tabName != null) {
				tabName.setText(title);
			}
			if (tabRightDivider != null && (dividerVisibility == View.VISIBLE
					|| dividerVisibility == View.INVISIBLE || dividerVisibility == View.GONE)) {
				tabRightDivider.setVisibility(dividerVisibility);
			}
		}
		applySelection(false);
	}

	/**
	 * Shows the detail line (for example a count) under the name.
	 */
	public void setDetail(String detail) {
		if (tabDetail != null) {
			tabDetail.setVisibility(View.VISIBLE);
			tabDetail.setText(detail);
		}
	}

	public TextView getTabName() {
		return tabName;
	}

	public View getTab_right_divider() {
		return tabRightDivider;
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		applySelection(selected);
	}

	@SuppressWarnings("deprecation")
	private void applySelection(boolean selected) {
		if (tabBottomDivider != null) {
			tabBottomDivider.setVisibility(selected && showBottomLine ? View.VISIBLE : View.INVISIBLE);
		}
		if (tabName != null) {
			if (selected) {
				int color = ThemeEngine.getInstance().getColor(Constants.PORTALTHEMECOLOR, R.color.topbar_blue);
				tabName.setTextColor(color);
				if (tabBottomDivider != null) {
					tabBottomDivider.setBackgroundColor(color);
				}
			} else {
				tabName.setTextColor(getResources().getColor(R.color.color_666666));
			}
		}
	}
}
