/*
 * Shows the people a feed is restricted to, from a person ID/name list passed in the intent. When
 * a feed is passed and its range is editable or canEditRange is set, it lets the user add people
 * and pull to refresh. Adding opens AtOptionActivity with the current list, and the range it
 * returns replaces the shown list. Refreshing fetches the feed's range from the server and
 * replaces the list. It then stores the new range in the feed, saves the feed through the feed
 * service, and broadcasts a "feedrange" intent with the feed ID and range. The title always shows
 * the current count.
 */
package com.cydetia.view.feed.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedRange;
import com.cydetia.view.common.skin.CustomView;
import com.cydetia.view.common.skin.ThemeEngine;
import com.cydetia.view.common.widget.MListView;
import com.cydetia.view.common.widget.TrackBackGroundButton;
import com.cydetia.view.contact.adapter.PersonListAdapter;
import com.cydetia.view.feed.service.FeedRangeService;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.model.KeyValue;
import com.cydetia.view.tianan.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PersonListActivity extends BaseTopActivity {

	/**
	 * Sent as the "type" extra so AtOptionActivity knows it was opened to add people to this list.
	 */
	public static String REQUEST_TYPE = "personList";

	private MListView person_lv;
	private PersonListAdapter personListAdapter;

	/**
	 * Each entry holds a person ID as key and a name as value; the adapter shares this list, so it
	 * is changed in place and followed by notifyDataSetChanged.
	 */
	private List<KeyValue<String, String>> mPersonList;

	private String mAccessToken;
	private String mCommunityID;
	private MFeed mfeed ;
	private FeedRangeService feedRangeService;
	
	/* 底部菜单 */
	private LinearLayout bottom_bar;
	private TrackBackGroundButton button_add;

	/**
	 * Request code passed to startActivityForResult and matched in onActivityResult.
	 */
	public static final int REQUEST_ADDPERSON = 9;
	public static final int RESULT_ADDPERSON_OK = 9;
	/**
	 * Read from the intent with false as default; it allows editing even when the feed's own range
	 * does not.
	 */
	private boolean canEditRange;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_person_list);

		mAccessToken = DJCacheUtil.readToken();
		mCommunityID = DJCacheUtil.readCommunityID();
		// May be null; then the bottom bar stays hidden and no edit listeners are attached.
		mfeed = (MFeed) getIntent().getSerializableExtra("mfeed");
		canEditRange =  getIntent().getBooleanExtra("canEditRange",false);
		// A missing extra becomes an empty list, so later code never sees null.
		mPersonList = (List<KeyValue<String, String>>) getIntent().getSerializableExtra("personList");
		if (mPersonList == null) {
			mPersonList = new ArrayList<KeyValue<String, String>>();
		}
		feedRangeService =  ServiceFactory.getFeedRangeService(mContext);
		
	}

	@Override
	protected void findView() {

		// Title carries the count, e.g. three people give "指定人 (3)".
		topbarView.setTitle("指定人 (" + mPersonList.size() + ")");
		topbarView.setLeftImage(R.drawable.button_back);

		bottom_bar = (LinearLayout) findViewById(R.id.bottom_bar);
		button_add = (TrackBackGroundButton) findViewById(R.id.button_add);

		person_lv = (MListView) findViewById(R.id.person_lv);
		// Paging is off; the list only supports pull-to-refresh, and only when editable.
		person_lv.setPullLoadEnable(false);
		
		// canEditRange shows the bar only when mfeed is set, as both actions need the feed.
		// When mfeed is set, getRange() must not be null.
		if (mfeed != null && (mfeed.getRange().getCanEdit() ||  canEditRange)) {
			bottom_bar.setVisibility(View.VISIBLE);
		} else {
			bottom_bar.setVisibility(View.GONE);
			person_lv.setPullRefreshEnable(false);
		}
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);

		// Listeners are attached only when mfeed is set and its range is editable or canEditRange
		// is set. Both addPerson and refreshRange dereference mfeed, so they rely on this check.
		if (mfeed != null && (mfeed.getRange().getCanEdit() || canEditRange)) {
			button_add.setOnClickListener(this);
			
			person_lv.setXListViewListener(new MListView.IXListViewListener() {
				
				@Override
				public void onRefresh() {
					MLogger.onEvent(mContext, "PullDown", "AllFeedList");
					refreshRange();
				}
				
				@Override
				public void onLoadMore() {

				}
	
			});
		}
		
	}
	
	@Override
	protected  void addCutomeViews() {
		super.addCutomeViews();
		// Registers the add button for theme coloring using the portalThemeColor entry together
		// with R.color.topbar_blue.
		customViews.add(new CustomView(button_add, 0,ThemeEngine.getInstance().getColor("portalThemeColor", R.color.topbar_blue)));
	}

	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.topbar_left:
			finish();
			break;

		case R.id.button_add:
			// The tip key is the current person ID joined with "IsShowRangeTip". A null value
			// means the tip was never shown, so the key is stored first and addPerson waits for
			// the dialog's OK. Later taps go straight to addPerson.
			String value = CacheAppData.read(mContext, StringUtil.makeupStringWithUnderline(
					DJCacheUtil.readPersonID(mContext), "IsShowRangeTip"));
			if (value == null) {
				CacheAppData.keep(mContext, StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(mContext),
						"IsShowRangeTip"), "true");
				showConfirmPrompt("新加入的人可以看到原文和全部回复内容。", "好的", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						addPerson();
					}
				}, "", null);
			

			} else {
				addPerson();
			}

			break;

		default:
			break;
		}
	}

	private void addPerson(){
		Intent personIntent = new Intent(mContext, AtOptionActivity.class);
		personIntent.putExtra("title", "加人");
		personIntent.putExtra("type", REQUEST_TYPE);
		personIntent.putExtra("feedID", mfeed.getFeedID());
		personIntent.putExtra("mfeed", mfeed);
		// The current list is passed so the picker can start from the people already chosen.
		personIntent.putExtra("personList", (Serializable) mPersonList);
		startActivityForResult(personIntent, REQUEST_ADDPERSON);
	}
	
	@Override
	protected void processLogic() {
		person_lv.setPullLoadEnable(false);
		person_lv.setRefreshTimeVisiable(false);
		personListAdapter = new PersonListAdapter(mContext, mAccessToken, mCommunityID, mPersonList);
		person_lv.setAdapter(personListAdapter);
	}
	
	private void refreshRange(){
		feedRangeService.getFeedRange(mfeed.getFeedID(), DJCacheUtil.readCommunityID(),
				new DefaultDataCallbackHandler<Void, Void, MFeedRange>(errorHandler) {
					@Override
					public void onSuccess(MFeedRange result) {
						if (result != null) {
							List<MActionPerson> rangePerson = result.getPersons();
							// A null or empty person list leaves the current list and feed
							// unchanged.
							if (rangePerson != null && rangePerson.size() != 0) {
								mPersonList.clear();
								for (MActionPerson person : rangePerson) {
									KeyValue<String, String> kv = new KeyValue<String, String>();
									kv.key = person.getPersonID();
									kv.value = person.getPersonName();
									mPersonList.add(kv);
								}
								topbarView.setTitle("指定人 (" + mPersonList.size() + ")");
								personListAdapter.notifyDataSetChanged();						
								// The fetched range is written into the feed and saved. It is then
								// broadcast as "feedrange", so other screens holding this feed can
								// update.
								mfeed.setRange(result);
								ServiceFactory.getFeedService(mContext).updateFeed(mCommunityID, mfeed);
								Intent intent = new Intent();
								intent.setAction("feedrange");
								intent.putExtra("feedID", mfeed.getFeedID());
								intent.putExtra("range", result);
								mContext.sendBroadcast(intent);
							}
						}

						// The refresh indicator is stopped whether or not the result changed
						// anything, before the base handler runs.
						person_lv.stopRefresh();
						super.onSuccess(result);
					}

					@Override
					public void onError(AppException e) {
						// Stops the indicator, then hands the error to the base handler built with
						// errorHandler.
						person_lv.stopRefresh();
						super.onError(e);
					}
				});
	}

	@Override
	public String getPageID() {
		return "ChoosePersonList";
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_ADDPERSON:
			MFeedRange result = null;
			if (data != null) {
				// AtOptionActivity returns the new range under "result". Unlike refreshRange, only
				// the shown list is updated here; the feed is not saved or broadcast.
				result = (MFeedRange) data.getSerializableExtra("result");
			}
			if (result != null) {
				List<MActionPerson> personList = result.getPersons();
				// An empty returned range keeps the old list.
				if (personList != null && personList.size() != 0) {
					mPersonList.clear();
					for (MActionPerson person : personList) {
						KeyValue<String, String> kv = new KeyValue<String, String>();
						kv.key = person.getPersonID();
						kv.value = person.getPersonName();
						mPersonList.add(kv);
					}
					topbarView.setTitle("指定人 (" + mPersonList.size() + ")");
					personListAdapter.notifyDataSetChanged();
				}
			}
			break;
		default:
			break;
		}
	}

}
