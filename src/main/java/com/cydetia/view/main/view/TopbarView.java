package com.cydetia.view.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.view.common.widget.IconView;
import com.cydetia.view.other.view.base.MRelativeLayout;
import com.cydetia.view.tianan.R;

/**
 * 顶部条的View
 */
public class TopbarView extends MRelativeLayout {

	private RelativeLayout topbar_left;
	private LinearLayout topbar_center;
	private RelativeLayout topbar_right;
	private TextView topTitleTV;
	
	private ImageView topLeftIV;
	private IconView topLeftIC;
	private TopCenterScopeView topCenterScopeView;
	private TopCenterNewView topCenterNewView;
	private ImageView topRightIV;
	private IconView topRightIC;
	private TextView topRightTV;
	
	
	
	public TopbarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TopbarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TopbarView(Context context) {
		super(context);
	}

	@Override
	protected void initView() {

	}

	/**
	 * All children are resolved once here. Every setter below assumes inflation has finished.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		topbar_left = (RelativeLayout) findViewById(R.id.topbar_left);
		topLeftIV = (ImageView) findViewById(R.id.topLeftIV);
		topLeftIC = (IconView) findViewById(R.id.topLeftIC);
		
		topbar_center = (LinearLayout) findViewById(R.id.topbar_center);
		topTitleTV = (TextView) findViewById(R.id.topTitleTV);
		topCenterScopeView = (TopCenterScopeView) findViewById(R.id.topCenterScopeView);
		topbar_right = (RelativeLayout) findViewById(R.id.topbar_right);
		topRightIV = (ImageView) findViewById(R.id.topRightIV);
		topRightIC = (IconView) findViewById(R.id.topRightIC);
		topRightTV = (TextView) findViewById(R.id.topRightTV);
		
		topCenterNewView = (TopCenterNewView) findViewById(R.id.topCenterNewView);
		
	}

	/**
	 * 设置topbar左边的View
	 * 
	 * @param v
	 */
	public void setLeftView(View v) {
		topbar_left.addView(v);
	}

	/**
	 * 设置topbar左边的事件
	 * 
	 * @param listener
	 */
	public void setLeftClickListener(OnClickListener listener) {
		topbar_left.setOnClickListener(listener);
	}

	/**
	 * 设置topbar中间的View
	 * 
	 * @param v
	 */
	public void setCenterView(View v) {
		topbar_center.addView(v);
	}
	
	public void setCenterClickListener(OnClickListener listener) {
		topbar_center.setOnClickListener(listener);
	}
	
	/**
	 * The scope view starts hidden and is made visible here before its text is set.
	 */
	public void setCenterScopeDetail(int id){
		topCenterScopeView.setVisibility(View.VISIBLE);
		topCenterScopeView.setDetail(id);
	}
	
	public void setCenterScopeDetail(String id){
		topCenterScopeView.setVisibility(View.VISIBLE);
		topCenterScopeView.setDetail(id);
	}

	/**
	 * 设置topbar右边的View
	 * 
	 * @param v
	 */
	public void setRightView(View v) {
		topbar_right.addView(v);
	}
	
	/**
	 * 设置topbar右边的事件
	 * 
	 * @param listener
	 */
	public void setRightClickListener(OnClickListener listener) {
		topbar_right.setOnClickListener(listener);
	}
	// 用于设置非fontawesome topbar左边图标
	public void setLeftImage(int imageId){
		topLeftIV.setVisibility(View.VISIBLE);
		topLeftIV.setImageResource(imageId);
	}
	// 用于设置非fontawesome topbar左边图标
	public void setLeftImageVisibility(int visibility){
		topLeftIV.setVisibility(visibility);
	}
	
	public void setRightImage(int imageId){
		topRightIV.setVisibility(View.VISIBLE);
		topRightIV.setImageResource(imageId);
	}
	
	public void setRightImageVisibility(int visibility){
		topRightIV.setVisibility(visibility);
	}
	
	/**
	 * Toggles clickability only; use setRightEnable to also dim the text.
	 */
	public void setRightClickEnable(boolean enable){
		topbar_right.setEnabled(enable);
	}
	
	
	public void setRightTV(String rightText){
		topRightTV.setVisibility(View.VISIBLE);
		topRightTV.setText(rightText);
	}
	
	public void setRightTV(int textRes){
		topRightTV.setVisibility(View.VISIBLE);
		topRightTV.setText(textRes);
	}
	
	public void setRightIC(int textRes){
		topRightIC.setVisibility(View.VISIBLE);
		topRightIC.setText(textRes);
	}
	
	public void setLeftIC(int textRes){
		topLeftIC.setVisibility(View.VISIBLE);
		topLeftIC.setText(textRes);
	}
	
	public void setLeftICVisibility(int visibility){
		topLeftIC.setVisibility(visibility);
	}

	/**
	 * Disabling also fades the icon and text to color_7fffffff, so the right area looks inactive.
	 */
	public void setRightEnable(boolean rightEnable){
		topbar_right.setEnabled(rightEnable);
		if (rightEnable) {
			topRightIC.setTextColor(getResources().getColor(R.color.color_white));
			topRightTV.setTextColor(getResources().getColor(R.color.color_white));
		}else{
			topRightTV.setTextColor(getResources().getColor(R.color.color_7fffffff));
			topRightIC.setTextColor(getResources().getColor(R.color.color_7fffffff));
		}
	}
	
	public void setRightICVisibility(int visibility){
		topRightIC.setVisibility(visibility);
	}
	
	public void setRightTVVisibility(int visibility){
		topRightTV.setVisibility(visibility);
	}
	
	public void setRightTVClickListener(OnClickListener listener){
		topRightTV.setOnClickListener(listener);
	}

	public void setTitle(int titleId) {
		topTitleTV.setVisibility(View.VISIBLE);
		topTitleTV.setText(titleId);
	}

	public void setTitle(String title) {
		topTitleTV.setVisibility(View.VISIBLE);
		topTitleTV.setText(title);
	}
	
	/**
	 * Reads only topTitleTV. Text set via setNewTitle lives in a separate view and is not
	 * returned.
	 */
	public String getTitle(){
		String title = topTitleTV.getText().toString();
		return title;
	}
	
	/**
	 * Uses the two-line title view, which is separate from topTitleTV.
	 */
	public void setNewTitle(String title){
		topCenterNewView.setVisibility(View.VISIBLE);
		topCenterNewView.setTitle(title);
	}
	
	public void setNewTitle(int titleRes){
		topCenterNewView.setVisibility(View.VISIBLE);
		topCenterNewView.setTitle(titleRes);
	}
	
	public void setNewScope(String detail){
		topCenterNewView.setVisibility(View.VISIBLE);
		topCenterNewView.setScope(detail);
	}
	
	public void setNewScope(int detail){
		topCenterNewView.setVisibility(View.VISIBLE);
		topCenterNewView.setScope(detail);
	}

	
}
