/*
 * Pops up a three-option menu and hands the tapped choice back to the caller as the result code
 * OPTION_1, OPTION_2 or OPTION_3. Tapping the outside area, or pressing back or menu, closes the
 * menu without calling setResult, so the caller gets Android's RESULT_CANCELED, which is 0 like
 * CANCEL_VALUE. Every exit pairs finish with the same hold animation for both directions.
 */
package com.cydetia.view.main.ui;

import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.tianan.R;

public class MenuActivity extends CydetiaBaseActivity implements AdapterView.OnItemClickListener {
	/**
	 * Result codes start at 1 so they stay apart from Android's RESULT_OK (-1) and RESULT_CANCELED
	 * (0).
	 */
	public static final int OPTION_1 = 1;
	public static final int OPTION_2 = 2;
	public static final int OPTION_3 = 3;

	public static final Integer CANCEL_VALUE = 0;

	private RelativeLayout outside;
	private LinearLayout option_1;
	private LinearLayout option_2;
	private LinearLayout option_3;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.view_menu);
		this.setCanLog(false);
	}

	@Override
	protected void findView() {
		outside = (RelativeLayout) findViewById(R.id.outside);
		option_1 = (LinearLayout) findViewById(R.id.option_1);
		option_2 = (LinearLayout) findViewById(R.id.option_2);
		option_3 = (LinearLayout) findViewById(R.id.option_3);
	}

	@Override
	protected void setListener() {
		option_1.setOnClickListener(this);
		option_2.setOnClickListener(this);
		option_3.setOnClickListener(this);
		// The backdrop gets its own listener instead of this activity, so its tap skips the option
		// switch and only dismisses.
		outside.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.hold_with_duration, R.anim.hold_with_duration);
			}
		});
	}

	@Override
	protected void onClickEvent(View view) {
		switch (view.getId()) {
		// Each case sets the result before finish so the caller receives it; a tap on option 2
		// gives the caller resultCode 2.
		case R.id.option_1:
			setResult(OPTION_1);
			finish();
			overridePendingTransition(R.anim.hold_with_duration, R.anim.hold_with_duration);
			break;
		case R.id.option_2:
			setResult(OPTION_2);
			finish();
			overridePendingTransition(R.anim.hold_with_duration, R.anim.hold_with_duration);
			break;
		case R.id.option_3:
			setResult(OPTION_3);
			finish();
			overridePendingTransition(R.anim.hold_with_duration, R.anim.hold_with_duration);
			break;
		}
	}

	@Override
	protected void processLogic() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and menu both dismiss and return true, so super never sees them; all other keys go
		// to super.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_MENU:
			finish();
			overridePendingTransition(R.anim.hold_with_duration, R.anim.hold_with_duration);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public String getPageID() {
		return null;
	}
}
