package com.cydetia.view.main.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.view.tianan.R;

public class NotificationTabView extends RelativeLayout  {
    private TextView tab_name;	
    private View tab_bottom_divider;
	private View tab_right_divider;
    
	public NotificationTabView(Context context, AttributeSet attrs) {
		this(context,attrs, 0);
	}
	public NotificationTabView(Context context) {
		this(context, null, 0);
	}
	/**
	 * The layout must be inflated before the child lookups below, or they return null.
	 */
	public NotificationTabView(Context context,AttributeSet attrs, int defstyle) {
		super(context,attrs,defstyle);
		inflate(context, R.layout.view_notification_tab, this);
		tab_name = (TextView) findViewById(R.id.tab_name);
		tab_bottom_divider = findViewById(R.id.tab_bottom_divider);
		tab_right_divider = findViewById(R.id.tab_right_divider);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.tabView, defstyle, 0);
		
		// first attribute of tabView is the tab title
		if (typedArray.hasValue(0)) {
			String tmptitle = typedArray.getString(0);
			setTitle(tmptitle);
		}

		// The TypedArray must be recycled once it has been read.
		typedArray.recycle();
	}
	
    /**
     * Selected means white text and a visible bottom divider. Unselected hides the divider with
     * INVISIBLE, so the tab height stays the same.
     */
    @Override
    public void setSelected(boolean selected) {
    	super.setSelected(selected);
    	if(selected){
    		tab_name.setTextColor(Color.WHITE);
    		tab_bottom_divider.setVisibility(View.VISIBLE);
    	}else{
    		tab_name.setTextColor(getResources().getColor(R.color.color_aaffffff));
    		tab_bottom_divider.setVisibility(View.INVISIBLE);
    	}	
    }
	
	/**
	 * detail is accepted but not shown.
	 */
	public void setTitleAndDetail(String title,String detail){
        setTitle(title);      
	}

	public void setTitle(String title) {
		tab_name.setText(title);
	}
	
	public View getTab_right_divider() {
		return tab_right_divider;
	}


	
	
	
}
