/*
 * Filters the community's contacts locally as the user types. processLogic asks the community
 * service for the contacts (local store else network) into allPersons. Each text change runs
 * filter, which rebuilds resultList from allPersons; PersonAdapter draws resultList. A match is a
 * case-insensitive substring of name, py or jm, and empty text shows no rows. A tap opens
 * PersonActivity with the person's ID and name.
 */
package com.cydetia.view.contact.ui;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.view.common.net.UrlUtil;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.me.ui.PersonActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.tianan.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Searches the community's contacts as one types: by name, pinyin or pinyin initials. A hit opens
 * the person's page.
 */
public class SearchActivity extends CydetiaBaseActivity {

	private EditText search_et;
	private View clear_input;
	private View searchCancel;
	private ListView search_lv;
	private View noresult;

	/**
	 * The full contact set. It is replaced only when a non-null result arrives, and it is never
	 * shown directly.
	 */
	private final List<MContactPerson> allPersons = new ArrayList<MContactPerson>();
	/**
	 * Backs PersonAdapter. It is cleared and refilled on every filter call.
	 */
	private final List<MContactPerson> resultList = new ArrayList<MContactPerson>();
	private PersonAdapter adapter;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_search);
	}

	@Override
	protected void findView() {
		search_et = (EditText) findViewById(R.id.search_et);
		clear_input = findViewById(R.id.clear_input);
		searchCancel = findViewById(R.id.searchCancel);
		search_lv = (ListView) findViewById(R.id.search_lv);
		noresult = findViewById(R.id.noresult);
	}

	@Override
	protected void setListener() {
		searchCancel.setOnClickListener(this);
		clear_input.setOnClickListener(this);
		search_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs on every edit, including the setText("") of the clear button, which empties
				// the results.
				filter(s.toString());
			}
		});
		search_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object item = parent.getItemAtPosition(position);
				if (item instanceof MContactPerson) {
					MContactPerson person = (MContactPerson) item;
					Intent intent = new Intent(mContext, PersonActivity.class);
					intent.putExtra("personID", person.getpID());
					intent.putExtra("pName", person.getpName());
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void processLogic() {
		adapter = new PersonAdapter();
		search_lv.setAdapter(adapter);
		// Runs before any contacts arrive: it hides the clear button and the no-result view and
		// leaves the list empty.
		filter("");
		ServiceFactory.getCommunityService(mContext).getUserFromLocalElseNet(DJCacheUtil.readCommunityID(), null,
				new DefaultDataCallbackHandler<Void, String, List<MContactPerson>>(errorHandler) {
					@Override
					public void onSuccess(List<MContactPerson> result) {
						// null follows the stored list when it is still fresh: keep what is shown
						if (result != null) {
							allPersons.clear();
							allPersons.addAll(result);
						}
						// Uses the text typed so far, so input entered before loading finished
						// gets its matches now.
						filter(search_et.getText().toString());
					}
				});
	}

	/** Shows the contacts matching the text (none for empty text). */
	private void filter(String text) {
		// Trimmed and lower-cased in the default locale; for example " Li " becomes "li".
		String key = text == null ? "" : text.trim().toLowerCase(Locale.getDefault());
		// The clear button is visible only while the trimmed key is not empty.
		clear_input.setVisibility(key.length() > 0 ? View.VISIBLE : View.GONE);
		resultList.clear();
		if (key.length() > 0) {
			for (MContactPerson person : allPersons) {
				if (person != null && matches(person, key)) {
					resultList.add(person);
				}
			}
		}
		adapter.notifyDataSetChanged();
		// "No result" appears only for a non-empty key that matched nobody.
		noresult.setVisibility(key.length() > 0 && resultList.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/** Name, pinyin or initials of the person contain the (lower case) key. */
	static boolean matches(MContactPerson person, String key) {
		// Any one field is enough. For example, a py of "ZhangSan" matches the key "zhang" once it
		// is lower-cased.
		return contains(person.getpName(), key) || contains(person.getPy(), key) || contains(person.getJm(), key);
	}

	private static boolean contains(String value, String key) {
		// A null field never matches. Both sides are lower-cased with the same locale, so case
		// does not matter.
		return value != null && value.toLowerCase(Locale.getDefault()).contains(key);
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.searchCancel:
			// The keyboard is hidden before the page closes with RESULT_OK.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.hideSoftInputFromWindow(search_et.getWindowToken(), 0);
			}
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.clear_input:
			search_et.setText("");
			break;
		default:
			break;
		}
	}

	@Override
	public String getPageID() {
		return "ContactSearch";
	}

	private class PersonAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return resultList.size();
		}

		@Override
		public Object getItem(int position) {
			return resultList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A row is inflated only when none is recycled. The child views are looked up
				// again on every call.
				convertView = View.inflate(mContext, R.layout.adapter_contact_user, null);
			}
			MContactPerson person = resultList.get(position);
			ImageView icon = (ImageView) convertView.findViewById(R.id.user_icon);
			TextView name = (TextView) convertView.findViewById(R.id.user_name);
			TextView msg = (TextView) convertView.findViewById(R.id.adapter_user_msg);
			View alpha = convertView.findViewById(R.id.alpha);
			// The alpha view, where the layout has one, is always hidden here.
			if (alpha != null) {
				alpha.setVisibility(View.GONE);
			}
			// The default head is set first so a recycled row never shows the previous person
			// while the avatar loads.
			icon.setImageResource(R.drawable.user_head_def);
			if (!StringUtil.isEmpty(person.getpID())) {
				imageLoader.displayImage(UrlUtil.getPersonAvatarUrl(mContext, DJCacheUtil.readToken(), person.getpID(), "1"),
						icon, defaultOptions);
			}
			name.setText(person.getpName() == null ? "" : person.getpName());
			// For example, dep "Sales" and pos "Manager" give "Sales  Manager". Only one of them
			// gives that one alone, and neither gives "".
			StringBuilder sb = new StringBuilder();
			if (!StringUtil.isEmpty(person.getDep())) {
				sb.append(person.getDep());
			}
			if (!StringUtil.isEmpty(person.getPos())) {
				if (sb.length() > 0) {
					sb.append("  ");
				}
				sb.append(person.getPos());
			}
			msg.setText(sb.toString());
			return convertView;
		}
	}
}
