/*
 * Shows a fixed list of groups handed over as JSON in the "groupList" extra. loadLayout parses the
 * JSON once into groups and skips null entries. processLogic binds that same list to a
 * GroupSearchAdapter for the cached community, and shows the blank hint when nothing was parsed. A
 * tap on a row opens GroupActivity with that MGroup.
 */
package com.cydetia.view.contact.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.view.contact.adapter.GroupSearchAdapter;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.view.HintView;
import com.cydetia.view.tianan.R;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * All recommended groups (extra "groupList": the groups as JSON), each with its join button. A
 * group opens its page.
 */
public class GroupRecommendActivity extends BaseTopActivity {

	private ListView group_lv;
	private HintView hintView;
	/**
	 * Filled only in loadLayout; the same list object is later handed to the adapter, so its
	 * contents are settled before any row is drawn.
	 */
	private final List<MGroup> groups = new ArrayList<MGroup>();
	private GroupSearchAdapter adapter;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_group_recommend);
		String json = getIntent().getStringExtra("groupList");
		// A missing or empty extra leaves groups empty. A parse failure adds nothing either,
		// because parsing finishes before any element is copied.
		if (!StringUtil.isEmpty(json)) {
			try {
				List<MGroup> list = JSONUtil.parseJSON(json, new TypeToken<List<MGroup>>() {}.getType());
				if (list != null) {
					for (MGroup group : list) {
						// Null entries are dropped, so the adapter and the click handler only ever
						// see real MGroup objects.
						if (group != null) {
							groups.add(group);
						}
					}
				}
			} catch (AppException e) {
				// unreadable list: nothing to show
			}
		}
	}

	@Override
	protected void findView() {
		topbarView.setLeftImage(R.drawable.button_back);
		topbarView.setTitle(R.string.recommend_group);
		group_lv = (ListView) findViewById(R.id.group_lv);
		hintView = (HintView) findViewById(R.id.hint_view);
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		group_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object item = parent.getItemAtPosition(position);
				// The instanceof check also rejects null, so a position without an MGroup does
				// nothing.
				if (item instanceof MGroup) {
					Intent intent = new Intent(mContext, GroupActivity.class);
					intent.putExtra("group", (MGroup) item);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void processLogic() {
		// Uses group_lv from findView, so it must run after it. The community ID is read from the
		// cache at this moment and is not re-read later.
		adapter = new GroupSearchAdapter(mContext, DJCacheUtil.readCommunityID(), groups, errorHandler);
		group_lv.setAdapter(adapter);
		// Decided once, because groups does not change after loadLayout on this screen.
		if (groups.isEmpty()) {
			hintView.setVisibility(View.VISIBLE);
			hintView.setState(HintView.STATE_BLANK);
		} else {
			hintView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// adapter is null until processLogic has run. Otherwise the rows are redrawn from the same
		// list each time the page returns to the front.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onClickEvent(View v) {
		if (v.getId() == R.id.topbar_left) {
			finish();
		}
	}

	@Override
	public String getPageID() {
		return "GroupRecommend";
	}
}
