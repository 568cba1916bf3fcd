/*
 * Draws one month as a seven-column grid: seven week-day titles, then blank cells up to the
 * weekday of the 1st, then one cell per day. calendar holds the shown month, taken from the pager
 * position in create or set by setMonth. moods holds the sign-ins handed in, and refresh rebuilds
 * signedDays from those falling in that month, then redraws the adapter if it exists. Because
 * create, setMonth and setSignInMood can run before processLogic, refresh tolerates a missing
 * adapter, and processLogic calls it once more.
 */
package com.cydetia.view.app.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetia.mobile.esn.model.feed.mood.MPersonMood;
import com.cydetia.view.main.base.BaseFragment;
import com.cydetia.view.other.model.Expression;
import com.cydetia.view.other.util.DateUtil;
import com.cydetia.view.other.util.Utils;
import com.cydetia.view.tianan.R;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One month of the sign-in history: a week-day header and the days of the month, the days signed
 * on marked with the mood (big face) of the sign-in. The pager page (see Utils.getSelectCalendar) picks the month; setMonth and
 * setSignInMood may come before the view exists.
 */
public class CalendarFragment extends BaseFragment {

	private static final String ARG_POSITION = "position";
	private static final int[] WEEK_DAYS = { R.string.Sun, R.string.Mon, R.string.Tue, R.string.Wed, R.string.Thu,
			R.string.Fri, R.string.Sat };

	private int position;
	/** Signed days of the month: day of month to the mood of that day. */
	private final Map<Integer, MPersonMood> signedDays = new HashMap<Integer, MPersonMood>();
	private List<MPersonMood> moods;

	private GridView gridview;
	private DayAdapter adapter;
	private Calendar calendar;

	/** The page of the month pager at the given position. */
	public static CalendarFragment create(int position) {
		CalendarFragment fragment = new CalendarFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_POSITION, position);
		fragment.setArguments(args);
		// Set directly as well as through the arguments, so setMonth and setSignInMood work before
		// initData. A fragment re-created by the system keeps only the arguments, and initData
		// restores position and calendar from them.
		fragment.position = position;
		fragment.calendar = Utils.getSelectCalendar(position);
		return fragment;
	}

	/** The month shown, "yyyy-MM". */
	public void setMonth(String month) {
		// If the month does not parse, the previous calendar is kept, but the marks are still
		// refreshed.
		Date date = DateUtil.parseDate(month + "-01");
		if (date != null) {
			Calendar c = Calendar.getInstance();
			c.setTime(date);
			// Forces the 1st so that DAY_OF_WEEK gives the weekday the month starts on, which
			// DayAdapter counts the blanks from.
			c.set(Calendar.DAY_OF_MONTH, 1);
			calendar = c;
		}
		refresh();
	}

	/** The sign-ins of the month (their signTime picks the day). */
	public void setSignInMood(List<MPersonMood> moods) {
		this.moods = moods;
		refresh();
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		setCanLog(false);
		if (getArguments() != null) {
			position = getArguments().getInt(ARG_POSITION, Utils.CURRENT_MONTH_POSITION);
		}
		// Reached only when create did not set calendar, as for a re-created fragment.
		if (calendar == null) {
			calendar = Utils.getSelectCalendar(position);
		}
	}

	@Override
	protected int getContentView() {
		return R.layout.calendar_view;
	}

	@Override
	protected void findView() {
		gridview = (GridView) findViewById(R.id.gridview);
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void processLogic() {
		gridview.setNumColumns(7);
		adapter = new DayAdapter();
		gridview.setAdapter(adapter);
		refresh();
	}

	private void refresh() {
		signedDays.clear();
		if (moods != null && calendar != null) {
			for (MPersonMood mood : moods) {
				if (mood == null) {
					continue;
				}
				Date date = DateUtil.parseDate(mood.getSignTime());
				if (date == null) {
					continue;
				}
				Calendar c = Calendar.getInstance();
				c.setTime(date);
				// Only sign-ins in the same year and month count. The day of month is the key, so
				// of two sign-ins on one day, the later one in list order is kept.
				if (c.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)
						&& c.get(Calendar.MONTH) == calendar.get(Calendar.MONTH)) {
					signedDays.put(c.get(Calendar.DAY_OF_MONTH), mood);
				}
			}
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClickEvent(View v) {
	}

	@Override
	public String getPageID() {
		return "SignHis";
	}

	/** Week-day titles, blanks before the first day, then the days. */
	private class DayAdapter extends BaseAdapter {

		private int leadingBlanks() {
			// Gives 0 when the month starts on Sunday and 6 when it starts on Saturday. This
			// relies on calendar sitting on the 1st, which setMonth ensures.
			return calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		}

		private int days() {
			return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		}

		@Override
		public int getCount() {
			// Example: a 30-day month starting on Wednesday gives 7 titles + 3 blanks + 30 days =
			// 40 cells.
			return calendar == null ? 0 : WEEK_DAYS.length + leadingBlanks() + days();
		}

		@Override
		public Object getItem(int position) {
			// In that example, position 10 maps to 10 - 7 - 3 + 1 = day 1. Titles and blanks give
			// day 0 or less and return null, as do days without a sign-in.
			int day = position - WEEK_DAYS.length - leadingBlanks() + 1;
			return day >= 1 ? signedDays.get(day) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Two view types keep a recycled title cell from being reused for a day cell and the
			// other way round.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return position < WEEK_DAYS.length ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (position < WEEK_DAYS.length) {
				if (convertView == null) {
					convertView = View.inflate(mContext, R.layout.adapter_calendar_title, null);
				}
				((TextView) convertView.findViewById(R.id.tv)).setText(WEEK_DAYS[position]);
				return convertView;
			}
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.adapter_calendar_date, null);
			}
			TextView dayTv = (TextView) convertView.findViewById(R.id.day_tv);
			ImageView signIv = (ImageView) convertView.findViewById(R.id.sign_iv);
			int day = position - WEEK_DAYS.length - leadingBlanks() + 1;
			if (day < 1) {
				dayTv.setText("");
				// INVISIBLE keeps the image's space, so blank and unsigned cells are laid out like
				// signed ones.
				signIv.setVisibility(View.INVISIBLE);
			} else {
				dayTv.setText(String.valueOf(day));
				MPersonMood mood = signedDays.get(day);
				signIv.setVisibility(mood != null ? View.VISIBLE : View.INVISIBLE);
				if (mood != null) {
					// The mood string of the sign-in picks the big face image through Expression.
					signIv.setImageResource(Expression.getBigExpressionByFaceStr(mood.getMood()));
				}
			}
			return convertView;
		}
	}
}
