/*
 * Lets the user pick whom a new feed is addressed to and returns that choice to the calling
 * screen. A preset choice from the intent fills one of two selection maps, and the screen opens on
 * the matching tab. Contacts load once when the screen starts; groups load only the first time the
 * group tab is shown, and again after a failed load. Taps add or remove entries in the map of the
 * list tapped, and the count line follows the visible tab. Confirming returns only the visible
 * tab's map as JSON; the other tab's choices are dropped.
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
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.view.common.net.UrlUtil;
import com.cydetia.view.contact.provider.GroupService;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.callback.IDataCallback;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.tianan.R;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Chooses whom a new feed goes to: the whole community, chosen contacts or chosen groups (one
 * group, or several when "isGroupSupportMuti").
 * <p>
 * Extras: "category" 3 opens on the groups (else on the contacts); "result" the current choice as
 * JSON (HashMap id to MContactPerson, or to MGroup for groups). The result code tells the choice:
 * 1 the community, 2 contacts, 3 groups; the extra "result" then holds the chosen ones as JSON of
 * the same form.
 */
public class ScopeOptionActivity extends BaseTopActivity {

	public static final int RESULT_PUBLIC = 1;
	public static final int RESULT_PERSON = 2;
	public static final int RESULT_GROUP = 3;

	/**
	 * These equal RESULT_PERSON and RESULT_GROUP and the "category" value 3, so the tab alone
	 * decides which result code confirm() sends.
	 */
	private static final int TAB_PERSON = 2;
	private static final int TAB_GROUP = 3;

	private View option_1, option_2, option_3;
	private EditText search_et;
	private ListView person_lv;
	private ListView group_lv;
	private TextView scope_count;

	private boolean isGroupSupportMuti;
	private int tab = TAB_PERSON;

	/**
	 * Keyed by pID, apart from the shown list, so a choice survives when the search filter hides
	 * that contact.
	 */
	private final HashMap<String, MContactPerson> selectedPersons = new HashMap<String, MContactPerson>();
	private final HashMap<String, MGroup> selectedGroups = new HashMap<String, MGroup>();
	/**
	 * allPersons holds every loaded contact except the user; shownPersons is the part matching the
	 * search key, and PersonAdapter reads only shownPersons.
	 */
	private final List<MContactPerson> allPersons = new ArrayList<MContactPerson>();
	private final List<MContactPerson> shownPersons = new ArrayList<MContactPerson>();
	private final List<MGroup> groups = new ArrayList<MGroup>();
	private PersonAdapter personAdapter;
	private GroupAdapter groupAdapter;
	/**
	 * Set before the request starts, so switching tabs again while it runs does not start a second
	 * load; each failure callback clears it so the next visit to the group tab retries.
	 */
	private boolean groupsLoaded;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_scope_option);
		Intent intent = getIntent();
		isGroupSupportMuti = intent.getBooleanExtra("isGroupSupportMuti", false);
		// Only 3 opens the group tab; any other value, including a missing extra (read as 0),
		// opens the contact tab.
		tab = intent.getIntExtra("category", 0) == 3 ? TAB_GROUP : TAB_PERSON;
		String result = intent.getStringExtra("result");
		if (!StringUtil.isEmpty(result)) {
			try {
				// The preset is parsed into the map of the opening tab only, so it must match
				// "category".
				if (tab == TAB_GROUP) {
					HashMap<String, MGroup> map = JSONUtil.parseJSON(result,
							new TypeToken<HashMap<String, MGroup>>() {}.getType());
					if (map != null) {
						selectedGroups.putAll(map);
					}
				} else {
					HashMap<String, MContactPerson> map = JSONUtil.parseJSON(result,
							new TypeToken<HashMap<String, MContactPerson>>() {}.getType());
					if (map != null) {
						selectedPersons.putAll(map);
					}
				}
			} catch (AppException e) {
				// a bad choice given: start with none
			}
		}
	}

	@Override
	protected void findView() {
		topbarView.setTitle("发送范围");
		topbarView.setLeftImage(R.drawable.button_back);
		topbarView.setRightTV("确定");
		option_1 = findViewById(R.id.option_1);
		option_2 = findViewById(R.id.option_2);
		option_3 = findViewById(R.id.option_3);
		search_et = (EditText) findViewById(R.id.search_et);
		person_lv = (ListView) findViewById(R.id.person_lv);
		group_lv = (ListView) findViewById(R.id.group_lv);
		scope_count = (TextView) findViewById(R.id.scope_count);
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		topbarView.setRightTVClickListener(this);
		option_1.setOnClickListener(this);
		option_2.setOnClickListener(this);
		option_3.setOnClickListener(this);
		search_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Filters again after every edit; filterPersons reads the box itself rather than
				// the Editable passed in.
				filterPersons();
			}
		});
		person_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Items come from the list itself; the instanceof check skips anything that is not
				// a contact, such as a header row.
				Object item = parent.getItemAtPosition(position);
				if (item instanceof MContactPerson) {
					MContactPerson person = (MContactPerson) item;
					// A second tap on a chosen contact removes it, so each tap toggles.
					if (selectedPersons.containsKey(person.getpID())) {
						selectedPersons.remove(person.getpID());
					} else {
						selectedPersons.put(person.getpID(), person);
					}
					personAdapter.notifyDataSetChanged();
					showCount();
				}
			}
		});
		group_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object item = parent.getItemAtPosition(position);
				if (item instanceof MGroup) {
					MGroup group = (MGroup) item;
					if (selectedGroups.containsKey(group.getgID())) {
						selectedGroups.remove(group.getgID());
					} else {
						// In single mode the map is cleared first, so it holds at most one group;
						// a tap on the chosen group still removes it, leaving none.
						if (!isGroupSupportMuti) {
							selectedGroups.clear();
						}
						selectedGroups.put(group.getgID(), group);
					}
					groupAdapter.notifyDataSetChanged();
					showCount();
				}
			}
		});
	}

	@Override
	protected void processLogic() {
		// Both adapters must exist before showTab, loadPersons or the load callbacks call
		// notifyDataSetChanged on them.
		personAdapter = new PersonAdapter();
		person_lv.setAdapter(personAdapter);
		groupAdapter = new GroupAdapter();
		group_lv.setAdapter(groupAdapter);
		// When the screen opens on the group tab, this call also starts the group load.
		showTab(tab);
		loadPersons();
	}

	private void showTab(int newTab) {
		tab = newTab;
		option_2.setSelected(tab == TAB_PERSON);
		option_3.setSelected(tab == TAB_GROUP);
		person_lv.setVisibility(tab == TAB_PERSON ? View.VISIBLE : View.GONE);
		search_et.setVisibility(tab == TAB_PERSON ? View.VISIBLE : View.GONE);
		group_lv.setVisibility(tab == TAB_GROUP ? View.VISIBLE : View.GONE);
		// Failed loads reset the flag, so each later visit to this tab retries until one succeeds.
		if (tab == TAB_GROUP && !groupsLoaded) {
			loadGroups();
		}
		showCount();
	}

	private void showCount() {
		// Counts only the visible tab's map; choices kept in the other tab are not included.
		int count = tab == TAB_GROUP ? selectedGroups.size() : selectedPersons.size();
		scope_count.setText("已选择" + count + (tab == TAB_GROUP ? "个群组" : "人"));
	}

	private void loadPersons() {
		ServiceFactory.getCommunityService(mContext).getUserFromLocalElseNet(DJCacheUtil.readCommunityID(), null,
				new DefaultDataCallbackHandler<Void, String, List<MContactPerson>>(errorHandler) {
					@Override
					public void onSuccess(List<MContactPerson> result) {
						if (result == null) {
							return; // nothing newer than the stored contacts given before
						}
						allPersons.clear();
						// Drops the user's own entry, null entries and entries without an ID,
						// since selection and the avatar URL use pID.
						String myID = DJCacheUtil.readPersonID(mContext);
						for (MContactPerson person : result) {
							if (person != null && person.getpID() != null && !person.getpID().equals(myID)) {
								allPersons.add(person);
							}
						}
						filterPersons();
					}
				});
	}

	private void filterPersons() {
		// The key is trimmed and lower-cased, and each field is lower-cased in the same locale:
		// typing " Li " gives "li", which matches a name "Lily". An empty key shows every contact.
		String key = search_et.getText().toString().trim().toLowerCase(Locale.getDefault());
		shownPersons.clear();
		for (MContactPerson person : allPersons) {
			if (key.length() == 0 || contains(person.getpName(), key) || contains(person.getPy(), key)
					|| contains(person.getJm(), key)) {
				shownPersons.add(person);
			}
		}
		personAdapter.notifyDataSetChanged();
	}

	private static boolean contains(String value, String key) {
		return value != null && value.toLowerCase(Locale.getDefault()).contains(key);
	}

	/** The groups the user belongs to (one large page). */
	@SuppressWarnings("unchecked")
	private void loadGroups() {
		// Set before the request so a second visit to the tab during loading does not send it
		// twice.
		groupsLoaded = true;
		progressShow("加载中", true);
		new GroupService(mContext).getUserGroups(DJCacheUtil.readToken(), 1, 200, DJCacheUtil.readPersonID(mContext),
				DJCacheUtil.readCommunityID(), new IDataCallback() {
					@Override
					public void onSuccess(Object obj, boolean paramBoolean) {
						progressHide();
						groups.clear();
						// An answer that is not a page, or has no content, still counts as success
						// and leaves the list empty.
						if (obj instanceof MPageObject && ((MPageObject<MGroup>) obj).getContent() != null) {
							groups.addAll(((MPageObject<MGroup>) obj).getContent());
						}
						groupAdapter.notifyDataSetChanged();
					}

					@Override
					public void onRequestError(Object obj, boolean paramBoolean) {
						progressHide();
						groupsLoaded = false;
						showShortToast("获取群组失败");
					}

					@Override
					public void onNoNetwork(String msg, boolean paramBoolean) {
						progressHide();
						groupsLoaded = false;
						showShortToast(msg);
					}

					@Override
					public void onLocaleError(String msg, boolean paramBoolean) {
						progressHide();
						groupsLoaded = false;
						showShortToast(msg);
					}
				});
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.topbar_left:
			// Back returns no data, and the choices made here are discarded.
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.option_1:
			// The community choice carries no "result" extra and ignores any contacts or groups
			// chosen.
			setResult(RESULT_PUBLIC);
			finish();
			break;
		case R.id.option_2:
			showTab(TAB_PERSON);
			break;
		case R.id.option_3:
			showTab(TAB_GROUP);
			break;
		case R.id.topRightTV:
			confirm();
			break;
		default:
			break;
		}
	}

	private void confirm() {
		Intent data = new Intent();
		if (tab == TAB_GROUP) {
			// An empty choice only shows a message and keeps the screen open, so the caller never
			// receives code 2 or 3 with an empty map.
			if (selectedGroups.isEmpty()) {
				showShortToast("未选择群组");
				return;
			}
			data.putExtra("result", JSONUtil.toJSON(selectedGroups));
			setResult(RESULT_GROUP, data);
		} else {
			if (selectedPersons.isEmpty()) {
				showShortToast("未选择联系人");
				return;
			}
			data.putExtra("result", JSONUtil.toJSON(selectedPersons));
			setResult(RESULT_PERSON, data);
		}
		finish();
	}

	@Override
	public String getPageID() {
		return "ScopeOption";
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
			// IDs are positions in the filtered list, so they change when the search key changes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused, so every field is set again below for the current contact.
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.adapter_scope_option_person, null);
			}
			MContactPerson person = shownPersons.get(position);
			ImageView icon = (ImageView) convertView.findViewById(R.id.user_icon);
			TextView name = (TextView) convertView.findViewById(R.id.user_name);
			TextView msg = (TextView) convertView.findViewById(R.id.adapter_user_msg);
			ImageView state = (ImageView) convertView.findViewById(R.id.select_state);
			// The default head is set before the load starts, so a reused row does not show the
			// previous contact's avatar while the new one loads.
			icon.setImageResource(R.drawable.user_head_def);
			imageLoader.displayImage(UrlUtil.getPersonAvatarUrl(mContext, DJCacheUtil.readToken(), person.getpID(), "1"),
					icon, defaultOptions);
			name.setText(person.getpName() == null ? "" : person.getpName());
			msg.setText(person.getDep() == null ? "" : person.getDep());
			// The check state is read from the map on every bind; toggling a contact needs only
			// notifyDataSetChanged.
			state.setImageResource(selectedPersons.containsKey(person.getpID()) ? R.drawable.icon_checkbox_checked
					: R.drawable.icon_checkbox_normal);
			return convertView;
		}
	}

	private class GroupAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return groups.size();
		}

		@Override
		public Object getItem(int position) {
			return groups.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.adapter_scope_option_group, null);
			}
			MGroup group = groups.get(position);
			ImageView icon = (ImageView) convertView.findViewById(R.id.group_icon);
			TextView name = (TextView) convertView.findViewById(R.id.group_name);
			ImageView state = (ImageView) convertView.findViewById(R.id.select_state);
			// As with contacts, the default icon covers a reused row until this group's avatar
			// arrives.
			icon.setImageResource(R.drawable.group_head_def_small);
			imageLoader.displayImage(UrlUtil.getGroupAvatarUrl(mContext, DJCacheUtil.readToken(),
					DJCacheUtil.readCommunityID(), group.getgID(), "1"), icon, defaultOptions);
			name.setText(group.getgName() == null ? "" : group.getgName());
			// In single mode at most one row shows checked, since the map then holds one group at
			// most.
			state.setImageResource(selectedGroups.containsKey(group.getgID()) ? R.drawable.icon_checkbox_checked
					: R.drawable.icon_checkbox_normal);
			return convertView;
		}
	}
}
