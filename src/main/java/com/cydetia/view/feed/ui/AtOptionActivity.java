/*
 * A contact picker for a feed. loadLayout reads the extras, placing the persons given into
 * fixedPersons. processLogic seeds the selection and loads the contacts. filter copies the
 * matching contacts from allPersons into shownPersons, which the adapter draws. Clicks toggle
 * entries in selected. confirm either returns a range built from selected, or, in add-to-range
 * mode, sends the new persons to the server and returns the range that comes back. The adapter
 * reads shownPersons, selected and fixedPersons on every redraw, so each change to them is
 * followed by notifyDataSetChanged.
 */
package com.cydetia.view.feed.ui;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedRange;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.view.common.net.UrlUtil;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.model.KeyValue;
import com.cydetia.view.tianan.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Picks persons among the community's contacts (filtered by a search text).
 * <p>
 * Extras: "title"; "personList" the persons chosen already (a list of KeyValue id to name); "type"
 * PersonListActivity.REQUEST_TYPE ("personList") to add persons to the range of the feed "mfeed"
 * ("feedID"): those chosen already stay fixed and the new ones are added on the server.
 * The result's extra "result" is an MFeedRange (type 1) with the persons chosen, for "personList"
 * the feed's range as the server gives it back.
 */
public class AtOptionActivity extends BaseTopActivity {

	private EditText search_et;
	private ListView person_lv;
	private View noresult;

	private String type;
	private String feedID;
	private MFeed mFeed;
	/** Persons chosen before (id to name); fixed when adding to a range. */
	private final Map<String, String> fixedPersons = new LinkedHashMap<String, String>();
	/** Persons chosen here (id to contact). */
	private final Map<String, MContactPerson> selected = new LinkedHashMap<String, MContactPerson>();
	private final List<MContactPerson> allPersons = new ArrayList<MContactPerson>();
	private final List<MContactPerson> shownPersons = new ArrayList<MContactPerson>();
	private PersonAdapter adapter;

	@SuppressWarnings("unchecked")
	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_at_option);
		Intent intent = getIntent();
		type = intent.getStringExtra("type");
		feedID = intent.getStringExtra("feedID");
		mFeed = (MFeed) intent.getSerializableExtra("mfeed");
		// An explicit feedID extra wins; the ID of the passed feed is only the fallback.
		if (StringUtil.isEmpty(feedID) && mFeed != null) {
			feedID = mFeed.getFeedID();
		}
		Object list = intent.getSerializableExtra("personList");
		// A non-list extra and any entries that are not KeyValue are ignored. Null keys are
		// skipped, and a repeated key keeps its first position with its last name.
		if (list instanceof List) {
			for (Object item : (List<Object>) list) {
				if (item instanceof KeyValue) {
					KeyValue<String, String> kv = (KeyValue<String, String>) item;
					if (kv.key != null) {
						fixedPersons.put(kv.key, kv.value);
					}
				}
			}
		}
	}

	private boolean isAddToRange() {
		return PersonListActivity.REQUEST_TYPE.equals(type);
	}

	@Override
	protected void findView() {
		String title = getIntent().getStringExtra("title");
		// An empty or missing title extra falls back to the built-in default title, the same one
		// showCount uses.
		topbarView.setTitle(StringUtil.isEmpty(title) ? "选择联系人" : title);
		topbarView.setLeftImage(R.drawable.button_back);
		topbarView.setRightTV("确定");
		search_et = (EditText) findViewById(R.id.search_et);
		person_lv = (ListView) findViewById(R.id.person_lv);
		noresult = findViewById(R.id.noresult);
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		topbarView.setRightTVClickListener(this);
		search_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				filter();
			}
		});
		person_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object item = parent.getItemAtPosition(position);
				if (!(item instanceof MContactPerson)) {
					return;
				}
				MContactPerson person = (MContactPerson) item;
				// Rows without an ID, and persons fixed by add-to-range mode, cannot be toggled.
				if (person.getpID() == null || (isAddToRange() && fixedPersons.containsKey(person.getpID()))) {
					return;
				}
				if (selected.containsKey(person.getpID())) {
					selected.remove(person.getpID());
				} else {
					selected.put(person.getpID(), person);
				}
				adapter.notifyDataSetChanged();
				showCount();
			}
		});
	}

	@Override
	protected void processLogic() {
		// Seeded persons carry only an ID and a name. In add-to-range mode they stay in
		// fixedPersons, so the title count and the request cover only new choices.
		if (!isAddToRange()) {
			// Outside a range, the persons given are simply the starting choice.
			for (Map.Entry<String, String> entry : fixedPersons.entrySet()) {
				MContactPerson person = new MContactPerson();
				person.setpID(entry.getKey());
				person.setpName(entry.getValue());
				selected.put(entry.getKey(), person);
			}
		}
		adapter = new PersonAdapter();
		person_lv.setAdapter(adapter);
		showCount();
		progressShow("加载中", true);
		ServiceFactory.getCommunityService(mContext).getUserFromLocalElseNet(DJCacheUtil.readCommunityID(), null,
				new DefaultDataCallbackHandler<Void, String, List<MContactPerson>>(errorHandler) {
					@Override
					public void onSuccess(List<MContactPerson> result) {
						progressHide();
						// A null result leaves the current list and filter as they are.
						if (result == null) {
							return; // nothing newer than the stored contacts given before
						}
						allPersons.clear();
						String myID = DJCacheUtil.readPersonID(mContext);
						for (MContactPerson person : result) {
							// The user's own entry and entries without an ID are left out. Seeded
							// selections missing from the list still reach the result.
							if (person != null && person.getpID() != null && !person.getpID().equals(myID)) {
								allPersons.add(person);
							}
						}
						filter();
					}
				});
	}

	private void filter() {
		// Matching is a lowercase substring test on pName, py and jm in the default locale: the
		// key "zh" matches "Zhang", and an empty key shows everyone.
		String key = search_et.getText().toString().trim().toLowerCase(Locale.getDefault());
		shownPersons.clear();
		for (MContactPerson person : allPersons) {
			if (key.length() == 0 || contains(person.getpName(), key) || contains(person.getPy(), key)
					|| contains(person.getJm(), key)) {
				shownPersons.add(person);
			}
		}
		adapter.notifyDataSetChanged();
		if (noresult != null) {
			// The no-result view shows exactly when the filtered list is empty, which includes
			// before any contacts have loaded.
			noresult.setVisibility(shownPersons.isEmpty() ? View.VISIBLE : View.GONE);
		}
	}

	private static boolean contains(String value, String key) {
		return value != null && value.toLowerCase(Locale.getDefault()).contains(key);
	}

	private void showCount() {
		String title = getIntent().getStringExtra("title");
		if (StringUtil.isEmpty(title)) {
			title = "选择联系人";
		}
		// The count is appended only when something is chosen: with three chosen the title reads
		// "<title> (3)".
		topbarView.setTitle(selected.isEmpty() ? title : title + " (" + selected.size() + ")");
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.topbar_left:
			finish();
			break;
		case R.id.topRightTV:
			confirm();
			break;
		default:
			break;
		}
	}

	private void confirm() {
		if (isAddToRange()) {
			// Add-to-range mode needs at least one new person; the range type below is 1.
			if (selected.isEmpty()) {
				showShortToast("未选择联系人");
				return;
			}
			addToRange();
			return;
		}
		MFeedRange range = new MFeedRange();
		range.setType(1);
		List<MActionPerson> persons = new ArrayList<MActionPerson>();
		// LinkedHashMap order puts seeded persons first, then the others in the order they were
		// clicked.
		for (MContactPerson person : selected.values()) {
			persons.add(toActionPerson(person.getpID(), person.getpName()));
		}
		range.setPersons(persons);
		Intent data = new Intent();
		data.putExtra("result", range);
		setResult(RESULT_OK, data);
		finish();
	}

	/** Adds the persons chosen to the feed's range on the server, then returns the new range. */
	private void addToRange() {
		if (StringUtil.isEmpty(feedID)) {
			showShortToast("要修改的信息不存在或者已删除");
			return;
		}
		// The chosen IDs are joined with commas, for example "p1,p2", in selection order.
		Set<String> ids = new LinkedHashSet<String>(selected.keySet());
		StringBuilder sb = new StringBuilder();
		for (String id : ids) {
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append(id);
		}
		final String communityID = DJCacheUtil.readCommunityID();
		progressShow("正在提交", false);
		ServiceFactory.getFeedRangeService(mContext).updateFeedRange(feedID, communityID, sb.toString(),
				new DefaultDataCallbackHandler<Void, Void, MFeedRange>(errorHandler) {
					@Override
					public void onSuccess(MFeedRange result) {
						progressHide();
						MFeedRange range = result;
						// When the server returns no range or no persons, the range is rebuilt
						// locally from the fixed persons plus the new ones.
						if (range == null || range.getPersons() == null) {
							range = localRange();
						}
						if (mFeed != null) {
							// The passed feed gets the new range and is saved again through
							// FeedService, so the stored copy matches.
							mFeed.setRange(range);
							ServiceFactory.getFeedService(mContext).updateFeed(communityID, mFeed);
						}
						// The "feedrange" broadcast carries the feed ID and the new range to any
						// receiver outside this screen.
						Intent broadcast = new Intent("feedrange");
						broadcast.putExtra("feedID", feedID);
						broadcast.putExtra("range", range);
						sendBroadcast(broadcast);
						Intent data = new Intent();
						data.putExtra("result", range);
						setResult(RESULT_OK, data);
						finish();
					}

					@Override
					public void onError(AppException e) {
						progressHide();
						super.onError(e);
					}
				});
	}

	/** The range made of the persons there before and those added here. */
	private MFeedRange localRange() {
		MFeedRange range = new MFeedRange();
		range.setType(1);
		List<MActionPerson> persons = new ArrayList<MActionPerson>();
		// Fixed persons come first and new ones after. Because add-to-range mode never puts a
		// fixed person into selected, no ID appears twice.
		for (Map.Entry<String, String> entry : fixedPersons.entrySet()) {
			persons.add(toActionPerson(entry.getKey(), entry.getValue()));
		}
		for (MContactPerson person : selected.values()) {
			persons.add(toActionPerson(person.getpID(), person.getpName()));
		}
		range.setPersons(persons);
		return range;
	}

	private static MActionPerson toActionPerson(String id, String name) {
		MActionPerson person = new MActionPerson();
		person.setPersonID(id);
		person.setPersonName(name);
		return person;
	}

	@Override
	public String getPageID() {
		return "AtOption";
	}

	private class PersonAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return shownPersons.size();
		}

		@Override
		public Object getItem(int position) {
			return shownPersons.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The ID is the row position, so it has no meaning across filter changes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are reused, so every field below is set again for each position.
				convertView = View.inflate(mContext, R.layout.adapter_scope_option_person, null);
			}
			MContactPerson person = shownPersons.get(position);
			ImageView icon = (ImageView) convertView.findViewById(R.id.user_icon);
			TextView name = (TextView) convertView.findViewById(R.id.user_name);
			TextView msg = (TextView) convertView.findViewById(R.id.adapter_user_msg);
			ImageView state = (ImageView) convertView.findViewById(R.id.select_state);
			// The default head is set before loading, so a reused row does not keep showing the
			// previous person's avatar.
			icon.setImageResource(R.drawable.user_head_def);
			imageLoader.displayImage(UrlUtil.getPersonAvatarUrl(mContext, DJCacheUtil.readToken(), person.getpID(), "1"),
					icon, defaultOptions);
			name.setText(person.getpName() == null ? "" : person.getpName());
			msg.setText(person.getDep() == null ? "" : person.getDep());
			// Fixed persons show as checked, disabled and half transparent, whatever selected
			// holds.
			boolean fixed = isAddToRange() && fixedPersons.containsKey(person.getpID());
			boolean chosen = fixed || selected.containsKey(person.getpID());
			state.setImageResource(chosen ? R.drawable.icon_checkbox_checked : R.drawable.icon_checkbox_normal);
			state.setEnabled(!fixed);
			convertView.setAlpha(fixed ? 0.5f : 1f);
			return convertView;
		}
	}
}
