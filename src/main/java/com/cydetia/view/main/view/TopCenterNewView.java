package com.cydetia.view.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cydetia.view.other.view.base.MRelativeLayout;
import com.cydetia.view.tianan.R;

public class TopCenterNewView extends MRelativeLayout{
	private TextView titleView;
	private TextView top_scope;
	
	public TopCenterNewView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TopCenterNewView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TopCenterNewView(Context context) {
		super(context);
	}

	@Override
	protected void initView() {

		
	}

	
	

	/**
	 * Children exist only after inflation. The setters below fail if called before this has run.
	 */
	@Override
	protected void onFinishInflate() {
		titleView = (TextView) findViewById(R.id.title);
		top_scope = (TextView) findViewById(R.id.top_scope);

		
		super.onFinishInflate();
	}
	
	public void setTitle(String title) {
		titleView.setText(title);
	}
	
	public void setTitle(int titleRes) {
		titleView.setText(titleRes);
	}
	
    /**
     * Despite its parameter name, this sets the scope text, not the title.
     */
    public void setScope(String title) {
		top_scope.setText(title);
	}

	public void setScope(int scopeRes) {
		top_scope.setText(scopeRes);
	}
	

}
