package com.cydetia.view.setting.ui;

import android.view.View;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.util.IntentUtil;
import com.cydetia.view.other.util.PhoneUtil;
import com.cydetia.view.tianan.R;

/**
 * 关于
 * 
 */
public class AboutActivity extends BaseTopActivity {

	// 控件
	private TextView app_name;
	private TextView email;
	private TextView contact_me;
	private TextView community_name;
	private TextView business_cooperation;
	// 版权声明
	private TextView copyRight;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_about);
		topbarView.setLeftImage(R.drawable.button_back);
		topbarView.setTitle(R.string.about);
	}

	@Override
	protected void findView() {
		app_name = (TextView) findViewById(R.id.app_name);
		email = (TextView) findViewById(R.id.email);
		contact_me = (TextView) findViewById(R.id.contact_me);
		community_name = (TextView) findViewById(R.id.community_name);
		business_cooperation = (TextView) findViewById(R.id.business_cooperation);
		copyRight = (TextView) findViewById(R.id.copyRight);
		if (!Configuration.isSupport(mContext, R.string.about_switch)) {
			email.setVisibility(View.GONE);
			contact_me.setVisibility(View.GONE);
			community_name.setVisibility(View.GONE);
			business_cooperation.setVisibility(View.GONE);
		}
	}

	@Override
	protected void setListener() {
		// Only the email row and the back button get click handlers. The activity itself is the
		// listener, and onClickEvent routes by view ID.
		email.setOnClickListener(this);
		topbarView.setLeftClickListener(this);
	}

	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.email:
			IntentUtil.mailToSomeOne(mContext, "邮件选择", getString(R.string.company_email),
					"意见反馈：", "");
			break;
		case R.id.topbar_left:
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	protected void processLogic() {
		if (Configuration.isCustomization(mContext)) {
			copyRight.setVisibility(View.INVISIBLE);
		}
		// The version is appended straight after the app name with no separator; for example, a
		// name "App" and version "2.1" give "App2.1".
		if (!StringUtil.isEmpty(PhoneUtil.getCurrentVersion(mContext))) {
			app_name.setText(getResources().getString(R.string.app_name) + PhoneUtil.getCurrentVersion(mContext));
		} else {
			app_name.setText(getResources().getString(R.string.app_name));
		}
	}

	@Override
	public String getPageID() {
		return "About";
	}

}
