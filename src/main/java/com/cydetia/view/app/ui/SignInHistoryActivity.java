/*
 * Shows a user's sign-in history as one calendar month per page. A 1000-page ViewPager starts at
 * page 500. Each page's CalendarFragment is remembered by position in a soft-reference map. When a
 * page is selected, the position becomes a month through Utils.getSelectCalendar, the header is
 * updated, and that month's records come either from a soft-reference cache keyed by "yyyy-MM" or
 * from SignInService. Records are requested only when a tagName extra was supplied. The text under
 * the pager explains the scoring rule, using values read from the config.
 */
package com.cydetia.view.app.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.mood.MPersonMood;
import com.cydetia.mobile.esn.model.topic.MPresetMenuParam;
import com.cydetia.view.app.service.SignInService;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.ConfigManager;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.util.DateUtil;
import com.cydetia.view.other.util.Utils;
import com.cydetia.view.tianan.R;

import java.lang.ref.SoftReference;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 签到历史
 * 
 */
public class SignInHistoryActivity extends BaseTopActivity {

	public static final String TAG = SignInHistoryActivity.class.getSimpleName();

	private ViewPager viewPager;

	private TextView signInfo;

	private TextView tvMonth;

	private String showMonth;

	/**
	 * Pager position to fragment; soft references let the runtime reclaim fragments under memory
	 * pressure, and the map is cleared in onDestroy.
	 */
	private Map<Integer, SoftReference<CalendarFragment>> fragments;

	/**
	 * Month string in "yyyy-MM" form to that month's sign-in records; a collected entry simply
	 * causes a refetch.
	 */
	private Map<String, SoftReference<List<MPersonMood>>> signMonthCache;

	private ScreenSlidePagerAdapter screenSlidePagerAdapter;

	private String tagName;

	private String mCommunityID;

	private SignInService signInService;

	/**
	 * The positional placeholders pick entries out of the eight-value array built by getScore.
	 */
	private String signtext = "首次签到积%1$s分，第2天%2$s分，以此类推...第%4$s天%5$s分。此后不再增加，第%6$s天后均为%8$s分。";

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_signin_history);
		// Both maps are created here, before findView builds the adapter whose getItem reads the
		// fragment map.
		signInService = ServiceFactory.getSignInService(mContext);
		fragments = new HashMap<Integer, SoftReference<CalendarFragment>>();
		signMonthCache = new HashMap<String, SoftReference<List<MPersonMood>>>();

		mCommunityID = DJCacheUtil.readCommunityID();
		// May be null when the extra is absent; every history request is then skipped.
		tagName = getIntent().getStringExtra("tagName");
	}

	@Override
	protected void findView() {
		topbarView.setTitle("历史记录");
		topbarView.setLeftImage(R.drawable.button_close);
		topbarView.setRightTV("今日签到情况");
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		signInfo = (TextView) findViewById(R.id.sign_info);
		screenSlidePagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(screenSlidePagerAdapter);
		// Starting in the middle of the 1000 pages leaves about 500 months of swiping in either
		// direction; page 500 is the month loaded by processLogic.
		viewPager.setCurrentItem(500);
		tvMonth = (TextView) findViewById(R.id.tv_month);
		showMonth = DateUtil.getCurrentDate("yyyy年MM月");
		tvMonth.setText(showMonth);
		MPresetMenuParam config = ConfigManager.readConfig(mContext);
		if (config != null) {
			int dayScore[] = getScore(config.getSignBasicScore(), config.getSignIncreaseScore(),
					config.getSignContinueDay());
			config.getSignBasicScore();
			// Example: basic 5, increase 2, continue days 7 gives the array [5,7,9,7,17,8,9,17],
			// so the text reads first day 5, day 2 7, day 7 17, and 17 from day 8 on.
			signInfo.setText(String.format(signtext, dayScore[0], dayScore[1], dayScore[2], dayScore[3], dayScore[4],
					dayScore[5], dayScore[6], dayScore[7]));
		}
	}

	/**
	 * 转换成签到积分说明用的数组：0、1、2、4、7为分数，3、5、6为天数
	 * */
	private static int[] getScore(int init, int incresed, int maxDay) {

		// Scores grow by incresed per consecutive day and stop growing at day maxDay, so indices 4
		// and 7 hold the same capped value init + (maxDay - 1) * incresed.
		int[] scoreList = new int[8];
		// Integer overflow in these sums wraps silently rather than throwing.
		try {
			scoreList[0] = init;
			scoreList[1] = init + incresed;
			scoreList[2] = init + incresed + incresed;
			scoreList[3] = maxDay;
			scoreList[4] = init + (maxDay - 1) * incresed;
			scoreList[5] = maxDay + 1;
			scoreList[6] = maxDay + 2;
			scoreList[7] = init + (maxDay - 1) * incresed;
		} catch (Exception e) {
			Log.e(TAG, "转换积分数组失败" + e.getMessage());
		}
		return scoreList;

	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		topbarView.setRightClickListener(this);

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// getItem returns the fragment remembered for this position, or creates and
				// remembers a new one.
				final CalendarFragment currentFragment = (CalendarFragment) screenSlidePagerAdapter.getItem(position);
				Calendar calendar = Utils.getSelectCalendar(position);

				showMonth = calendar.get(Calendar.YEAR) + "年"
						+ Utils.LeftPad_Tow_Zero(calendar.get(Calendar.MONTH) + 1) + "月";
				tvMonth.setText(showMonth);
				// The same "yyyy-MM" string labels the fragment, keys the cache and is sent to the
				// service.
				final String selectMonth = DateUtil.getDateFormat(calendar.getTime(), "yyyy-MM");
				currentFragment.setMonth(selectMonth);

				// Without a tagName the page only shows the month, with no records.
				if (!StringUtil.isEmpty(tagName)) {

					// A hit needs both the map entry and a live referent; a collected list falls
					// through to a fresh request.
					if (signMonthCache.get(selectMonth) != null && signMonthCache.get(selectMonth).get() != null) {

						currentFragment.setSignInMood(signMonthCache.get(selectMonth).get());
					} else {

						// The request is asynchronous; selectMonth and currentFragment are
						// captured as finals so the reply fills the page that asked for it.
						signInService.getSignInHistory(tagName, mCommunityID, selectMonth,
								new DefaultDataCallbackHandler<Void, Void, MPageObject<MPersonMood>>(errorHandler) {

									@Override
									public void onSuccess(MPageObject<MPersonMood> data) {
										// A null page or null content leaves the fragment
										// unchanged and caches nothing; the base handler still
										// runs.
										if (data != null && data.getContent() != null) {

											signMonthCache.put(selectMonth, new SoftReference<List<MPersonMood>>(data
													.getContent()));
											currentFragment.setSignInMood(data.getContent());
										}
										super.onSuccess(data);
									}

								});
					}
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

	}

	@Override
	protected void onClickEvent(View v) {
		// Left closes this screen; right opens the list of today's group sign-ins.
		switch (v.getId()) {
		case R.id.topbar_left:
			finish();
			break;
		case R.id.topbar_right:
			startActivity(new Intent(mContext, GroupSignInListActivity.class));
			break;

		default:
			break;
		}

	}

	@Override
	protected void processLogic() {
		// Page 500 is the starting page, so its month is loaded here rather than through the page
		// listener.
		if (!StringUtil.isEmpty(tagName)) {

			loadSignDate(500);
		}

	}

	/**
	 * Supplies up to 1000 CalendarFragments, reusing the ones held in the fragments map.
	 */
	private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
		public ScreenSlidePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			if (fragments.get(position) != null && fragments.get(position).get() != null) {
				fragment = fragments.get(position).get();
			} else {
				fragment = CalendarFragment.create(position);
				fragments.put(position, new SoftReference<CalendarFragment>((CalendarFragment) fragment));
			}
			return fragment;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The superclass may hand back a fragment restored by the FragmentManager instead of
			// calling getItem; recording it keeps the map pointing at the fragment actually shown.
			Object item = super.instantiateItem(container, position);
			if (item instanceof CalendarFragment) {
				fragments.put(position, new SoftReference<CalendarFragment>((CalendarFragment) item));
			}
			return item;
		}

		@Override
		public int getCount() {
			return 1000;
		}
	}

	@Override
	protected void onDestroy() {
		// Drops the fragment references held through the map before the activity goes away.
		if (fragments != null)
			fragments.clear();
		super.onDestroy();
	}

	/**
	 * Does for the starting page what onPageSelected does for the others, except that it always
	 * requests and never reads the cache.
	 */
	private void loadSignDate(int position) {
		final CalendarFragment currentFragment = (CalendarFragment) screenSlidePagerAdapter.getItem(500);

		Calendar calendar = Utils.getSelectCalendar(500);

		showMonth = calendar.get(Calendar.YEAR) + "年" + Utils.LeftPad_Tow_Zero(calendar.get(Calendar.MONTH) + 1) + "月";
		tvMonth.setText(showMonth);
		final String selectMonth = DateUtil.getDateFormat(calendar.getTime(), "yyyy-MM");
		currentFragment.setMonth(selectMonth);

		signInService.getSignInHistory(tagName, mCommunityID, selectMonth,
				new DefaultDataCallbackHandler<Void, Void, MPageObject<MPersonMood>>(errorHandler) {

					@Override
					public void onSuccess(MPageObject<MPersonMood> data) {
						if (data != null && data.getContent() != null) {

							signMonthCache.put(selectMonth, new SoftReference<List<MPersonMood>>(data.getContent()));
							// Looked up again: a recreated pager shows its restored fragment, not the one made above.
							((CalendarFragment) screenSlidePagerAdapter.getItem(500)).setSignInMood(data.getContent());
						}
						super.onSuccess(data);
					}

				});

	}

	@Override
	public String getPageID() {
		return "SignHis";
	}

	@Override
	public String getTagName() {

		return tagName;
	}
}
