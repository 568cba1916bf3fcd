/*
 * Lets the user pick a face from a cover flow and sign in for the tag named by the PresetMenu
 * extra. Tapping the sign-in button runs a spin animation, then a slide-up, and only when the
 * slide ends sends addSignIn with the community id, the current "latitude,longitude" and the
 * chosen face string. A successful reply is parsed into an MPersonSign, shown through initResult
 * and stored with today's date under a key of person id, community id and SIGNIN_STATUE.
 * processLogic reads that key on entry and shows the signed panel only when the stored date is
 * today. Location tracking starts in loadLayout so coordinates can be read when the request is
 * built.
 */
package com.cydetia.view.app.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.framework.service.LocationService;
import com.cydetia.mobile.android.tools.DensityUtil;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.mobile.esn.model.feed.MPersonSign;
import com.cydetia.mobile.esn.model.topic.MPresetMenuParam;
import com.cydetia.view.app.adapter.SigninAdapter;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.app.model.SigninState;
import com.cydetia.view.app.service.SignInService;
import com.cydetia.view.common.widget.IconView;
import com.cydetia.view.main.anim.SimpleAnimationListener;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.ConfigManager;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.libs.coverflow.FancyCoverFlow;
import com.cydetia.view.other.model.Expression;
import com.cydetia.view.other.util.DateUtil;
import com.cydetia.view.other.util.NumberParser;
import com.cydetia.view.tianan.R;

/**
 * 签到页面
 * 
 * 
 */
public class SigninActivity extends CydetiaBaseActivity {
	/**
	 * Suffix of the cache key holding the last sign-in state, combined with person and community
	 * ids so each account and community keeps its own record.
	 */
	public static final String SIGNIN_STATUE = "SigninStatue";

	private String tagName;

	private FancyCoverFlow converFlow;

	private SigninAdapter signinAdapter;

	private LinearLayout dot_ll;

	private IconView button_close;

	private Button button_signin;

	private RelativeLayout signin_signed;

	private RelativeLayout signin_unsign;

	private View sign_result;

	private View sign_success;

	private TextView signin_arange;

	private TextView signin_fight;

	private TextView signin_continue;

	private TextView button_history;

	private PresetMenu presetMenu;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_signin);
		// The "presetMenu" extra must be present, because its name is read on the next line.
		presetMenu = (PresetMenu) getIntent().getSerializableExtra("presetMenu");
		this.tagName = presetMenu.getmName();
		// Location is started early; the request later reads the coordinates through
		// LocationService's static getters.
		LocationService loc = new LocationService();
		loc.startLocation(mContext, true);

	}

	@Override
	protected void findView() {
		signin_unsign = (RelativeLayout) findViewById(R.id.signin_unsign);
		converFlow = (FancyCoverFlow) findViewById(R.id.signin_flow);
		dot_ll = (LinearLayout) findViewById(R.id.dot_ll);
		button_close = (IconView) findViewById(R.id.button_close);
		button_signin = (Button) findViewById(R.id.button_signin);
		// The sign-in button is labelled with the tag name from the preset menu.
		button_signin.setText(tagName);

		signin_signed = (RelativeLayout) findViewById(R.id.signin_signed);
		sign_result = findViewById(R.id.sign_result);
		signin_arange = (TextView) findViewById(R.id.signin_arange);
		signin_fight = (TextView) findViewById(R.id.signin_fight);
		signin_continue = (TextView) findViewById(R.id.signin_continue);
		button_history = (TextView) findViewById(R.id.button_history);
		sign_success = findViewById(R.id.sign_success);
	}

	@Override
	protected void setListener() {
		// Tapping the already-signed panel closes the page.
		signin_signed.setOnClickListener(this);
		button_close.setOnClickListener(this);
		button_signin.setOnClickListener(this);

		converFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Highlights the dot whose index equals the selected position; this relies on
				// initDots making one dot per face.
				for (int i = 0; i < dot_ll.getChildCount(); i++) {
					dot_ll.getChildAt(i).setBackgroundResource(
							position == i ? R.drawable.face_fot_focused : R.drawable.face_fot_normal);
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

	}

	@Override
	@SuppressLint("NewApi")
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.button_close:
			exit();
			break;
		case R.id.signin_signed:
			exit();
			break;
		case R.id.button_signin:

			// Captured before the animations so the completion handlers can hide and later restore
			// the same face view.
			final View selectedView = converFlow.getSelectedView();
			// Two full counter-clockwise turns around the view's centre, lasting one second.
			RotateAnimation anim = new RotateAnimation(0f, -720f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			anim.setFillAfter(false);
			anim.setDuration(1000);
			selectedView.startAnimation(anim);

			anim.setAnimationListener(new SimpleAnimationListener() {

				@Override
				public void onAnimationEnd(Animation animation) {
					// Slides the face 1024 pixels upward. It is marked invisible first, so it
					// stays hidden after the non-persistent animation ends; onError makes it
					// visible again.
					TranslateAnimation anim = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
							Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -1024f);
					anim.setFillAfter(false);
					anim.setDuration(1000);
					selectedView.setVisibility(View.INVISIBLE);
					anim.setAnimationListener(new SimpleAnimationListener() {

						@Override
						public void onAnimationEnd(Animation animation) {

							progressShow("签到中", false);

							MLogger.onEvent(mContext, "PersonSign", tagName);
							SignInService signInService = ServiceFactory.getSignInService(mContext);
							// The face string is picked by the cover flow's selected index, so the
							// adapter items must line up with Expression.bigFaceStrs.
							signInService.addSignIn(tagName, DJCacheUtil.readCommunityID(),
									LocationService.getLatitude() + "," + LocationService.getLongitude(),
									Expression.bigFaceStrs[converFlow.getSelectedItemPosition()],
									new DefaultDataCallbackHandler<Void, Void, MReturnObject>(errorHandler) {

										@Override
										public void onSuccess(MReturnObject data) {
											// An empty answer counts as a failed sign-in.
											if (data == null) {
												onError(new AppException(ErrorCode.e3000));
												return;
											}
											// The success effect plays unless the result reports
											// failure with failType 1. The rest of the handler
											// runs either way.
											if (data.isSuccess() || 1 != data.getFailType()) {
												AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
												alphaAnimation.setDuration(500);
												sign_result.startAnimation(alphaAnimation);

												ScaleAnimation scaleAnimation = new ScaleAnimation(3, 1, 3, 1,
														Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
														0.5f);
												scaleAnimation.setDuration(500);
												sign_success.startAnimation(scaleAnimation);
											}
											// The reply's message is JSON for the sign result;
											// initResult ignores a null parse.
											MPersonSign personSign = JSONUtil.parseJSON(data.getMessage(),
													MPersonSign.class);
											initResult(personSign);
											SigninState sign = new SigninState();
											sign.setSignTime(DateUtil.getCurrentDate("yyyy-MM-dd"));
											sign.setPersonSign(personSign);

											// processLogic reads this same key, so the signed
											// state survives reopening the page on the same day.
											DJCacheUtil.keep(DJCacheUtil.readPersonID(mContext)
													+ DJCacheUtil.readCommunityID() + SIGNIN_STATUE, JSONUtil.toJSON(sign));

											signin_signed.setVisibility(View.VISIBLE);
											signin_unsign.setVisibility(View.GONE);

											super.onSuccess(data);
										}

										@Override
										public void onError(AppException exception) {
											// Shows a toast and returns the page to the unsigned
											// state with the face visible, so the user can try
											// again.
											super.onError(exception);
											ToastUtil.showMessage(mContext, "签到失败");
											signin_signed.setVisibility(View.GONE);
											signin_unsign.setVisibility(View.VISIBLE);
											selectedView.setVisibility(View.VISIBLE);
										}
									});
							super.onAnimationEnd(animation);
						}

					});
					converFlow.getSelectedView().startAnimation(anim);
					super.onAnimationEnd(animation);
				}
			});
			break;
		case R.id.button_history:

			Intent i = new Intent(mContext, SignInHistoryActivity.class);
			i.putExtra("tagName", tagName);
			startActivity(i);
			exit();
			break;
		default:
			break;
		}

	}

	@Override
	protected void processLogic() {
		// Dots are built before the adapter is set, so the selection listener finds them.
		initDots();
		this.signinAdapter = new SigninAdapter();
		this.converFlow.setAdapter(signinAdapter);
		converFlow.setUnselectedAlpha(0.5f);
		converFlow.setUnselectedSaturation(1.0f);
		converFlow.setUnselectedScale(0.6f);
		converFlow.setSpacing(0);
		converFlow.setMaxRotation(0);
		converFlow.setScaleDownGravity(0.5f);
		converFlow.setActionDistance(Integer.MAX_VALUE);

		// The stored value is the JSON SigninState written after a successful sign-in.
		String signTime = DJCacheUtil.read(DJCacheUtil.readPersonID(mContext) + DJCacheUtil.readCommunityID()
				+ SIGNIN_STATUE);

		if (StringUtil.isNotEmpty(signTime)) {
			SigninState sigin = JSONUtil.parseJSON(signTime, SigninState.class);
			// Compares "yyyy-MM-dd" strings, so a record from any earlier day shows the unsigned
			// panel again.
			if (sigin != null && DateUtil.getCurrentDate("yyyy-MM-dd").equals(sigin.getSignTime())) {
				signin_unsign.setVisibility(View.INVISIBLE);
				signin_signed.setVisibility(View.VISIBLE);
				initResult(sigin.getPersonSign());
			} else {
				signin_unsign.setVisibility(View.VISIBLE);
				signin_signed.setVisibility(View.INVISIBLE);
			}
		} else {
			signin_unsign.setVisibility(View.VISIBLE);
			signin_signed.setVisibility(View.INVISIBLE);

		}
	}

	/**
	 * Adds one 6dp dot with 3dp side margins per big face icon; the first starts focused, matching
	 * the cover flow's initial selection.
	 */
	private void initDots() {
		dot_ll.removeAllViews();
		for (int i = 0; i < Expression.bigFaceIcons.length; i++) {
			View view = new View(mContext);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext, 6),
					DensityUtil.dip2px(mContext, 6));
			lp.leftMargin = DensityUtil.dip2px(mContext, 3);
			lp.rightMargin = DensityUtil.dip2px(mContext, 3);
			if (i == 0) {
				view.setBackgroundResource(R.drawable.face_fot_focused);
			} else {
				view.setBackgroundResource(R.drawable.face_fot_normal);
			}
			dot_ll.addView(view, lp);
		}
	}

	/**
	 * Fills the rank, the beaten percentage and the streak text. Example: total 200 and ranking 51
	 * give 149 / 200 * 100 = 74.5, truncated to "74%". A ranking of 1, or total ≤ 1, gives "100%";
	 * total ≤ ranking gives "0%". Without config, "1%" and a score of 0 are shown.
	 */
	private void initResult(MPersonSign sign) {
		if (sign != null) {

			// Unparsable values fall back to 1.
			int pCD = NumberParser.parseInteger(sign.getContinueDay(), 1);

			Integer ranking = NumberParser.parseInteger(sign.getRanking(), 1);

			signin_arange.setText(String.format("第%d名", ranking));
			String percentStr = "1%";
			int dayscore = 0;
			MPresetMenuParam config = ConfigManager.readConfig(mContext);
			if (config != null) {
				int bS = NumberParser.parseInteger(config.getSignBasicScore(), 1);
				int ccd = NumberParser.parseInteger(config.getSignContinueDay(), 1);
				int iS = NumberParser.parseInteger(config.getSignIncreaseScore(), 1);

				int totalPerson = NumberParser.parseInteger(config.getTotalPerson(), 1);
				if (totalPerson > 1 && ranking > 1) {

					if (totalPerson <= ranking)
						percentStr = "0%";
					else
						percentStr = String.format("%s", (int) ((float) NumberParser.parseInteger(totalPerson - ranking)
								/ totalPerson * 100) + "%");
				} else
					percentStr = "100%";

				// Caps the growth days at one more than the current streak. Example: basic 5,
				// increase 2, continue days 7 and streak 3 give ccd 4 and a day score of 5 + 3 * 2
				// = 11.
				if (pCD + 1 < ccd)
					ccd = pCD + 1;
				dayscore = bS + (ccd - 1) * iS;
			}
			signin_fight.setText(Html.fromHtml(getString(R.string.signin_fighting, percentStr)));

			signin_continue.setText(getString(R.string.signin_continue, pCD, dayscore));
			// The history link gets its listener only once a result has been shown.
			button_history.setOnClickListener(this);
		}
	}

	@Override
	public String getPageID() {
		// This page reports no page id.
		return null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through exit, so the page closes without a transition animation.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			exit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Close, the signed panel, back and history all leave through here, which finishes the page
	 * with no transition animation.
	 */
	private void exit() {
		this.finish();
		overridePendingTransition(0, 0);
	}

}
