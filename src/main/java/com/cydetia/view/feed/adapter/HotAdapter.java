package com.cydetia.view.feed.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetia.mobile.esn.model.community.MRankingPerson;
import com.cydetia.mobile.esn.model.groupInfo.MGroupMini;
import com.cydetia.view.common.widget.IconView;
import com.cydetia.view.feed.model.MViewFeed;
import com.cydetia.view.feed.model.ViewType;
import com.cydetia.view.feed.provider.PlazaWidget;
import com.cydetia.view.feed.util.FeedViewUtils;
import com.cydetia.view.feed.view.BaseFeedView;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.other.util.Constants;
import com.cydetia.view.tianan.R;

import java.util.List;

/**
 * The plaza ("hot") list of a community. Its rows come from PlazaService: a PlazaWidget opens
 * each block (a person ranking and a group ranking are drawn whole in their row, a feed block
 * shows its title), and the feeds of a feed block follow as MViewFeed rows, drawn by the feed
 * views with the daily or weekly plaza style of their block.
 */
public class HotAdapter extends MBaseAdapter {

	private static final int TYPE_EMPTY = 0;

	private static final int TYPE_TITLE = 1;

	private static final int TYPE_PERSONS = 2;

	private static final int TYPE_GROUPS = 3;

	/** Feed rows use TYPE_FEED + ViewType.ordinal(). */
	private static final int TYPE_FEED = 4;

	private GlobalApplication mApplication;

	/**
	 * Held by reference; the screen refills it and calls notifyDataSetChanged.
	 */
	private List<Object> plazaList;

	public HotAdapter(GlobalApplication application, Context context, List<Object> plazaList) {
		super(context);
		this.mApplication = application;
		this.plazaList = plazaList;
	}

	@Override
	public int getCount() {
		return plazaList.size();
	}

	@Override
	public Object getItem(int position) {
		return plazaList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_FEED + ViewType.values().length;
	}

	@Override
	public int getItemViewType(int position) {
		Object item = plazaList.get(position);
		if (item instanceof MViewFeed) {
			return TYPE_FEED + FeedViewUtils.viewTypeWithFeed(((MViewFeed) item).getFeed()).ordinal();
		}
		if (item instanceof PlazaWidget) {
			PlazaWidget widget = (PlazaWidget) item;
			if (Constants.APPCHOICENESS_WIDGETTYPE_TOP_PERSON.equals(widget.getWidgetType())) {
				return TYPE_PERSONS;
			}
			if (Constants.APPCHOICENESS_WIDGETTYPE_TOP_GROUP.equals(widget.getWidgetType())) {
				return TYPE_GROUPS;
			}
			return TYPE_TITLE;
		}
		return TYPE_EMPTY;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object item = plazaList.get(position);
		switch (getItemViewType(position)) {
		case TYPE_TITLE:
			return getTitleView((PlazaWidget) item, convertView);
		case TYPE_PERSONS:
			return getPersonsView((PlazaWidget) item);
		case TYPE_GROUPS:
			return getGroupsView((PlazaWidget) item);
		case TYPE_EMPTY:
			return convertView != null ? convertView : new View(mContext);
		default:
			return getFeedView(position, (MViewFeed) item, convertView);
		}
	}

	/**
	 * Title row of a feed block: R.layout.view_hot_title (title_iv, hot_title).
	 */
	private View getTitleView(PlazaWidget widget, View convertView) {
		View view = convertView != null ? convertView : View.inflate(mContext, R.layout.view_hot_title, null);
		String type = widget.getWidgetType();
		boolean pictures = Constants.APPCHOICENESS_WIDGETTYPE_WEEKLYHOTPICFEEDPUSH.equals(type)
				|| Constants.APPCHOICENESS_WIDGETTYPE_DAILYHOTPICFEEDNUM.equals(type);
		setTitle(view, widget, pictures ? R.string.icon_plaza_pic : R.string.icon_plaza_feed,
				defaultTitle(type));
		return view;
	}

	/**
	 * A person ranking: R.layout.view_hot_person_all (title_iv, hot_title and the LinearLayout
	 * hot_person_lv that takes one HotPersonAdapter row per person).
	 */
	private View getPersonsView(PlazaWidget widget) {
		View view = View.inflate(mContext, R.layout.view_hot_person_all, null);
		setTitle(view, widget, R.string.icon_plaza_person, mContext.getString(R.string.hot_person));
		LinearLayout container = (LinearLayout) view.findViewById(R.id.hot_person_lv);
		List<MRankingPerson> persons = widget.getPersons();
		if (persons != null) {
			HotPersonAdapter adapter = new HotPersonAdapter(mContext, persons);
			for (int i = 0; i < adapter.getCount(); i++) {
				container.addView(adapter.getView(i, null, container));
			}
		}
		return view;
	}

	/**
	 * A group ranking: R.layout.view_hot_group_all (title_iv, hot_title and the LinearLayout
	 * hot_group_lv that takes one HotGroupAdapter row per group).
	 */
	private View getGroupsView(PlazaWidget widget) {
		View view = View.inflate(mContext, R.layout.view_hot_group_all, null);
		setTitle(view, widget, R.string.icon_group, mContext.getString(R.string.hot_group));
		LinearLayout container = (LinearLayout) view.findViewById(R.id.hot_group_lv);
		List<MGroupMini> groups = widget.getGroups();
		if (groups != null) {
			HotGroupAdapter adapter = new HotGroupAdapter(mContext, groups, errorHandler);
			for (int i = 0; i < adapter.getCount(); i++) {
				container.addView(adapter.getView(i, null, container));
			}
		}
		return view;
	}

	private View getFeedView(int position, MViewFeed viewFeed, View convertView) {
		ViewType viewType = FeedViewUtils.viewTypeWithFeed(viewFeed.getFeed());
		BaseFeedView feedView;
		if (convertView instanceof BaseFeedView && convertView.getClass() == viewType.viewClass()) {
			feedView = (BaseFeedView) convertView;
		} else {
			feedView = FeedAdapter.createFeedView(mContext, mApplication, viewType, BaseFeedView.FEED_VIEW_PLAZA);
		}
		feedView.setFeed(position, viewFeed, plazaTypeOf(position));
		return feedView;
	}

	/**
	 * FEED_VIEW_DAILY_PLAZA for the feeds of a daily block, FEED_VIEW_WEEK_PLAZA otherwise: the
	 * block is the nearest PlazaWidget above the row.
	 */
	private int plazaTypeOf(int position) {
		for (int i = position - 1; i >= 0; i--) {
			Object item = plazaList.get(i);
			if (item instanceof PlazaWidget) {
				String type = ((PlazaWidget) item).getWidgetType();
				if (Constants.APPCHOICENESS_WIDGETTYPE_DAILYHOTFEEDNUM.equals(type)
						|| Constants.APPCHOICENESS_WIDGETTYPE_DAILYHOTPICFEEDNUM.equals(type)) {
					return BaseFeedView.FEED_VIEW_DAILY_PLAZA;
				}
				break;
			}
		}
		return BaseFeedView.FEED_VIEW_WEEK_PLAZA;
	}

	private void setTitle(View view, PlazaWidget widget, int iconRes, String defaultTitle) {
		IconView icon = (IconView) view.findViewById(R.id.title_iv);
		TextView title = (TextView) view.findViewById(R.id.hot_title);
		if (icon != null) {
			icon.setText(iconRes);
		}
		title.setText(!TextUtils.isEmpty(widget.getWidgetName()) ? widget.getWidgetName() : defaultTitle);
	}

	private String defaultTitle(String type) {
		if (Constants.APPCHOICENESS_WIDGETTYPE_WEEKLYHOTPICFEEDPUSH.equals(type)) {
			return mContext.getString(R.string.week_hot_pic);
		}
		if (Constants.APPCHOICENESS_WIDGETTYPE_WEEKLYHOTFEEDNUM.equals(type)) {
			return mContext.getString(R.string.week_hot_feed);
		}
		return mContext.getString(R.string.hotfeed);
	}
}
