package com.cydetia.view.feed.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetia.view.feed.model.ScopeModel;
import com.cydetia.view.tianan.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Picks people for the range of a feed: a search field above the list of people, sorted by the
 * pinyin of their names with a letter heading for each initial. Typing filters by name, pinyin or
 * pinyin initials; a tap on a row checks or unchecks it (in single mode, checking one unchecks the
 * others).
 * <p>
 * The layout (R.layout.view_scope_select) holds the EditText R.id.search_et and the ListView
 * R.id.person_lv; a row (R.layout.adapter_scope_option_person) holds the TextView R.id.alpha (letter
 * heading), the CheckBox R.id.cb_choose and the TextViews R.id.user_name and R.id.user_position.
 */
public class ScopeSelectView extends LinearLayout {

	private final List<ScopeModel> allList = new ArrayList<ScopeModel>();

	private final List<ScopeModel> shownList = new ArrayList<ScopeModel>();

	private final Set<String> selectedIDs = new HashSet<String>();

	private boolean single;

	private EditText searchEt;

	private ListView listView;

	private ScopeAdapter adapter;

	public ScopeSelectView(Context context) {
		super(context);
		init(context);
	}

	public ScopeSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		View.inflate(context, R.layout.view_scope_select, this);
		searchEt = (EditText) findViewById(R.id.search_et);
		listView = (ListView) findViewById(R.id.person_lv);
		adapter = new ScopeAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object item = parent.getItemAtPosition(position);
				if (item instanceof ScopeModel) {
					toggle((ScopeModel) item);
				}
			}
		});
		if (searchEt != null) {
			searchEt.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					filter(s.toString());
				}
			});
		}
	}

	/**
	 * @param selected people checked at the start (matched by ID), may be null
	 * @param data     the people to choose from, may be null
	 * @param single   whether only one person can be checked
	 */
	public void setData(List<ScopeModel> selected, List<ScopeModel> data, boolean single) {
		this.single = single;
		allList.clear();
		if (data != null) {
			for (ScopeModel model : data) {
				if (model != null) {
					allList.add(model);
				}
			}
		}
		Collections.sort(allList, new Comparator<ScopeModel>() {
			@Override
			public int compare(ScopeModel a, ScopeModel b) {
				return sortKey(a).compareTo(sortKey(b));
			}
		});
		selectedIDs.clear();
		if (selected != null) {
			for (ScopeModel model : selected) {
				if (model != null && model.getID() != null) {
					selectedIDs.add(model.getID());
					if (single) {
						break;
					}
				}
			}
		}
		filter(searchEt != null ? searchEt.getText().toString() : "");
	}

	private static String sortKey(ScopeModel model) {
		String key = model.getPy() != null ? model.getPy() : model.getName();
		return key == null ? "" : key.toUpperCase(Locale.getDefault());
	}

	private static String letterOf(ScopeModel model) {
		String key = sortKey(model);
		if (key.length() == 0) {
			return "#";
		}
		char c = key.charAt(0);
		return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
	}

	private void filter(String text) {
		String query = text == null ? "" : text.trim().toLowerCase(Locale.getDefault());
		shownList.clear();
		for (ScopeModel model : allList) {
			if (query.length() == 0 || contains(model.getName(), query) || contains(model.getPy(), query)
					|| contains(model.getJm(), query)) {
				shownList.add(model);
			}
		}
		adapter.notifyDataSetChanged();
	}

	private static boolean contains(String value, String query) {
		return value != null && value.toLowerCase(Locale.getDefault()).contains(query);
	}

	private void toggle(ScopeModel model) {
		String id = model.getID();
		if (id == null) {
			return;
		}
		if (selectedIDs.contains(id)) {
			selectedIDs.remove(id);
		} else {
			if (single) {
				selectedIDs.clear();
			}
			selectedIDs.add(id);
		}
		adapter.notifyDataSetChanged();
	}

	private class ScopeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return shownList.size();
		}

		@Override
		public Object getItem(int position) {
			return shownList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				convertView = View.inflate(getContext(), R.layout.adapter_scope_option_person, null);
				holder = new Holder();
				holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
				holder.choose = (CheckBox) convertView.findViewById(R.id.cb_choose);
				holder.name = (TextView) convertView.findViewById(R.id.user_name);
				holder.desc = (TextView) convertView.findViewById(R.id.user_position);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			ScopeModel model = shownList.get(position);
			String letter = letterOf(model);
			boolean firstOfLetter = position == 0 || !letter.equals(letterOf(shownList.get(position - 1)));
			if (holder.alpha != null) {
				holder.alpha.setVisibility(firstOfLetter ? View.VISIBLE : View.GONE);
				holder.alpha.setText(letter);
			}
			if (holder.choose != null) {
				// The row handles the tap, so the box only shows the state.
				holder.choose.setClickable(false);
				holder.choose.setVisibility(View.VISIBLE); // the pickers that share the row hide it
				holder.choose.setFocusable(false);
				holder.choose.setChecked(model.getID() != null && selectedIDs.contains(model.getID()));
			}
			if (holder.name != null) {
				holder.name.setText(model.getName());
			}
			if (holder.desc != null) {
				holder.desc.setVisibility(View.VISIBLE);
				holder.desc.setText(model.getDesc());
			}
			return convertView;
		}
	}

	private static class Holder {
		TextView alpha;
		CheckBox choose;
		TextView name;
		TextView desc;
	}
}
