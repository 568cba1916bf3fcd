package com.cydetia.view.login.ui;

import android.view.KeyEvent;
import android.view.View;

import com.cydetia.view.login.view.IntroView;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.tianan.R;

/**
 * The app's introduction pages (from the settings). The extras "background" and "image" hold the
 * drawable names of each page's background and picture; the screen closes after the last page.
 */
public class IntroActivity extends CydetiaBaseActivity {

	private IntroView introView;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_intro);
	}

	@Override
	protected void findView() {
		introView = (IntroView) findViewById(R.id.intro_view);
	}

	@Override
	protected void setListener() {
		introView.setOnClickFinishListener(new IntroView.OnFinishListener() {
			@Override
			public void onFinish(IntroView view) {
				close();
			}
		});
	}

	@Override
	protected void processLogic() {
		String[] backGrounds = getIntent().getStringArrayExtra("background");
		String[] images = getIntent().getStringArrayExtra("image");
		if (backGrounds == null || images == null || backGrounds.length == 0) {
			backGrounds = getResources().getStringArray(R.array.intro_background);
			images = getResources().getStringArray(R.array.intro_logo);
		}
		// Every page needs a picture as well as a background.
		if (images.length < backGrounds.length) {
			String[] fitted = new String[images.length];
			System.arraycopy(backGrounds, 0, fitted, 0, images.length);
			backGrounds = fitted;
		}
		introView.setBackGroundAndImage(backGrounds, images);
	}

	private void close() {
		finish();
		overridePendingTransition(0, 0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			close();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onClickEvent(View v) {
	}

	@Override
	public String getPageID() {
		return "Intro";
	}
}
