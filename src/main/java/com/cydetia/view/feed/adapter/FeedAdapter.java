package com.cydetia.view.feed.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cydetia.view.feed.model.MViewFeed;
import com.cydetia.view.feed.model.ViewType;
import com.cydetia.view.feed.util.FeedViewUtils;
import com.cydetia.view.feed.view.BaseFeedView;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.other.context.GlobalApplication;

import java.lang.reflect.Constructor;
import java.util.List;

/**
 * A list of feeds (home timeline, group, person, topic, theme, favourites, search). Each row is
 * the BaseFeedView subclass that FeedViewUtils.viewTypeWithFeed picks for the feed, built for the
 * list's adapter type (BaseFeedView.FEED_VIEW_*).
 */
public class FeedAdapter extends MBaseAdapter {

	private GlobalApplication mApplication;

	/**
	 * Held by reference; the screen changes it and calls notifyDataSetChanged.
	 */
	private List<MViewFeed> feedList;

	private Integer adapterType;

	private Integer subAdapterType = 0;

	/**
	 * @param adapterType one of the BaseFeedView.FEED_VIEW_* list types
	 */
	public FeedAdapter(GlobalApplication application, Context context, List<MViewFeed> feedList, Integer adapterType) {
		super(context);
		this.mApplication = application;
		this.feedList = feedList;
		this.adapterType = adapterType;
	}

	/**
	 * Sets the style variant handed to every row (e.g. BaseFeedView.FEED_VIEW_SUBTYPE_PICTURE for
	 * the picture style of a theme list).
	 */
	public void setSubAdapterType(Integer subAdapterType) {
		this.subAdapterType = subAdapterType;
	}

	@Override
	public int getCount() {
		return feedList.size();
	}

	@Override
	public Object getItem(int position) {
		return feedList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return ViewType.values().length;
	}

	@Override
	public int getItemViewType(int position) {
		return viewTypeOf(feedList.get(position)).ordinal();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MViewFeed viewFeed = feedList.get(position);
		ViewType viewType = viewTypeOf(viewFeed);
		BaseFeedView feedView;
		if (convertView instanceof BaseFeedView && convertView.getClass() == viewType.viewClass()) {
			feedView = (BaseFeedView) convertView;
		} else {
			feedView = createFeedView(mContext, mApplication, viewType, adapterType);
		}
		feedView.setSubAdapterType(subAdapterType);
		feedView.setFeed(position, viewFeed);
		return feedView;
	}

	private static ViewType viewTypeOf(MViewFeed viewFeed) {
		return FeedViewUtils.viewTypeWithFeed(viewFeed == null ? null : viewFeed.getFeed());
	}

	/**
	 * Builds the view class of the view type through its public (Context, GlobalApplication,
	 * Integer) constructor and looks up its children.
	 */
	@SuppressWarnings("unchecked")
	static BaseFeedView createFeedView(Context context, GlobalApplication application, ViewType viewType,
			Integer adapterType) {
		try {
			Class<? extends BaseFeedView> viewClass = viewType.viewClass();
			Constructor<? extends BaseFeedView> constructor = viewClass.getConstructor(Context.class,
					GlobalApplication.class, Integer.class);
			BaseFeedView feedView = constructor.newInstance(context, application, adapterType);
			feedView.buildView();
			return feedView;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("cannot build " + viewType.viewClass(), e);
		}
	}
}
