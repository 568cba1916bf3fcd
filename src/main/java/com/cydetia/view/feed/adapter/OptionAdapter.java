/*
 * Lists option strings and highlights the one whose index equals selectedId with the theme colour
 * and white text. selectedId is static, so every OptionAdapter instance shares one selection and
 * it outlives any single adapter. changeSelected writes it and redraws.
 */
package com.cydetia.view.feed.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetia.view.common.skin.ThemeEngine;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.tianan.R;

import java.util.List;

public class OptionAdapter extends MBaseAdapter {
	public static int selectedId = 0;
	private List<String> strs;

	public OptionAdapter(Context context, List<String> list) {
		super(context);
		this.strs = list;
	}

	@Override
	public int getCount() {
		return strs.size();
	}

	@Override
	public Object getItem(int position) {
		return strs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View
					.inflate(mContext, R.layout.adapter_message_type, null);
			holder = new ViewHolder();
			holder.adapter_message_type_name = (TextView) convertView
					.findViewById(R.id.adapter_message_type_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The old background is cleared before the selected or unselected style is applied, so a
		// recycled row does not keep its previous style.
		holder.adapter_message_type_name.setBackgroundDrawable(null);
		holder.adapter_message_type_name.setTextColor(skinManager
				.getColorValue(R.color.color_666666));

		// Matching is by position, so a selectedId of 0 highlights the first string; an index
		// outside the list highlights none.
		if (selectedId == position) {
			holder.adapter_message_type_name.setBackgroundColor(ThemeEngine
					.getInstance().getColor("portalThemeColor",
							R.color.topbar_blue));
			holder.adapter_message_type_name.setTextColor(skinManager
					.getColorValue(R.color.color_white));
		} else {
			holder.adapter_message_type_name
					.setBackgroundResource(R.color.color_white);
			holder.adapter_message_type_name.setTextColor(skinManager
					.getColorValue(R.color.color_666666));
		}
		holder.adapter_message_type_name.setText(strs.get(position));
		return convertView;
	}

	class ViewHolder {
		TextView adapter_message_type_name;
	}

	/**
	 * Returns the same list passed to the constructor, so edits to it change what the adapter
	 * shows after the next notify.
	 */
	public List<String> getmList() {
		return strs;
	}

	public void changeSelected(int positon) {
		selectedId = positon;
		notifyDataSetChanged();
	}

};
