/*
 * Builds the rows of a community's plaza screen from blocks. getCommunityPiazaConfig chooses the
 * source by two flags: stored blocks only, server blocks only, or the stored rows posted first and
 * the server rows returned after. loadWidgets fetches the block configuration and then fills each
 * block from the provider that fits its widget type. toRows flattens the blocks into one list of
 * block rows and feed rows for the view. Server blocks are saved through WidgetsReceiveProvider
 * before their rows are returned.
 */
package com.cydetia.view.feed.service.impl;

import android.content.Context;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.feed.provider.PlazaProvider;
import com.cydetia.view.feed.provider.PlazaWidget;
import com.cydetia.view.feed.provider.WidgetsReceiveProvider;
import com.cydetia.view.feed.service.PlazaService;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.other.util.Constants;
import com.cydetia.view.other.util.ObjUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the plaza block by block: the configuration first, then the content of each block from
 * the endpoint of its type; the result is stored on the device and flattened into list rows.
 */
public class PlazaServiceImpl extends BaseService implements PlazaService {

	/** Entries per block when the configuration gives no number. */
	private static final int DEFAULT_COUNT = 5;

	public PlazaServiceImpl(Context context) {
		super(context);
	}

	@Override
	public void getCommunityPiazaConfig(final String communityID, final boolean useLocal, final boolean useNet,
			DataCallbackHandler<Void, Void, List<Object>> handler) {
		new MAsyncTask<Void, Void, List<Object>>(handler, mContext) {
			@Override
			protected List<Object> doBackground(Void... params) {
				WidgetsReceiveProvider widgetsProvider = ProviderFactory.getWidgetsReceiveProvider(mContext);
				// With useLocal true and useNet false, only the stored blocks are used; with both
				// false, the result is an empty list.
				if (useLocal) {
					List<PlazaWidget> stored = widgetsProvider.list(communityID);
					if (!useNet) {
						// toRows turns a null store into an empty list, so the handler never gets
						// null here.
						return toRows(stored);
					}
					if (stored != null) {
						// When both flags are set, the stored rows are posted ahead of the network
						// load; this is skipped when nothing is stored.
						post(toRows(stored));
					}
				}
				if (!useNet) {
					return new ArrayList<Object>();
				}
				List<PlazaWidget> widgets = loadWidgets(communityID);
				// The blocks are saved with their content, even when the configuration came back
				// null and the list is empty.
				widgetsProvider.save(communityID, widgets);
				return toRows(widgets);
			}
		}.execute();
	}

	/** The configured blocks with their content, from the server. */
	private List<PlazaWidget> loadWidgets(String communityID) {
		PlazaProvider plazaProvider = ProviderFactory.getPlazaProvider(mContext);
		List<PlazaWidget> widgets = plazaProvider.getPlazaConfig(communityID);
		if (widgets == null) {
			return new ArrayList<PlazaWidget>();
		}
		for (PlazaWidget widget : widgets) {
			if (widget == null) {
				continue;
			}
			// A missing or non-positive showNum falls back to 5; a showNum of 8 asks for 8
			// entries.
			int count = (widget.getShowNum() != null && widget.getShowNum() > 0) ? widget.getShowNum() : DEFAULT_COUNT;
			String type = widget.getWidgetType();
			// Widget types not matched below get no content, so toRows leaves them out.
			if (Constants.APPCHOICENESS_WIDGETTYPE_TOP_PERSON.equals(type)) {
				widget.setPersons(ProviderFactory.getRankPersonProvider(mContext).findRankPersons(communityID, count));
			} else if (Constants.APPCHOICENESS_WIDGETTYPE_TOP_GROUP.equals(type)) {
				widget.setGroups(ProviderFactory.getRankGroupProvider(mContext).findRankGroups(communityID, count));
			} else if (Constants.APPCHOICENESS_WIDGETTYPE_WEEKLYHOTPICFEEDPUSH.equals(type)) {
				widget.setFeeds(plazaProvider.findWeekHotPics(communityID, count));
			} else if (Constants.APPCHOICENESS_WIDGETTYPE_DAILYHOTPICFEEDNUM.equals(type)) {
				// The two daily lists use the same call and differ only in the flag, which is true
				// for the picture type.
				widget.setFeeds(plazaProvider.findHotFeeds(communityID, count, true));
			} else if (Constants.APPCHOICENESS_WIDGETTYPE_DAILYHOTFEEDNUM.equals(type)) {
				widget.setFeeds(plazaProvider.findHotFeeds(communityID, count, false));
			} else if (Constants.APPCHOICENESS_WIDGETTYPE_WEEKLYHOTFEEDNUM.equals(type)) {
				widget.setFeeds(plazaProvider.findWeekHotFeeds(communityID, count));
			}
		}
		return widgets;
	}

	/**
	 * One row per block with content (the block itself), followed by the feeds of a feed block.
	 * Never null.
	 */
	private static List<Object> toRows(List<PlazaWidget> widgets) {
		List<Object> rows = new ArrayList<Object>();
		if (widgets == null) {
			return rows;
		}
		for (PlazaWidget widget : widgets) {
			if (widget == null) {
				continue;
			}
			// The first non-empty list wins, in the order persons, groups, feeds. A block holding
			// both persons and feeds adds only its own row, with no feed rows after it.
			if (widget.getPersons() != null && !widget.getPersons().isEmpty()) {
				rows.add(widget);
			} else if (widget.getGroups() != null && !widget.getGroups().isEmpty()) {
				rows.add(widget);
			} else if (widget.getFeeds() != null && !widget.getFeeds().isEmpty()) {
				rows.add(widget);
				// Null feeds are removed before conversion, so each remaining feed becomes one
				// view row after its block.
				List<MFeed> feeds = new ArrayList<MFeed>();
				for (MFeed feed : widget.getFeeds()) {
					if (feed != null) {
						feeds.add(feed);
					}
				}
				rows.addAll(ObjUtil.convertFeedToViewFeed(feeds));
			}
		}
		return rows;
	}
}
