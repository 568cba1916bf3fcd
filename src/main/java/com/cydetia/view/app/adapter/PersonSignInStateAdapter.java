package com.cydetia.view.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetia.mobile.esn.model.feed.mood.MDateMood;
import com.cydetia.view.app.model.MPersonSignInState;
import com.cydetia.view.common.net.UrlUtil;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.me.ui.PersonActivity;
import com.cydetia.view.other.model.Expression;
import com.cydetia.view.tianan.R;

import java.util.List;

/**
 * The people of a group who signed in today, four per row (R.layout.adapter_personsignin_state
 * with the cells sign_child_1 to sign_child_4, each holding user_head, user_name and the face
 * sign_iv). Unused cells of the last row are hidden. A tap on a person opens them.
 */
public class PersonSignInStateAdapter extends MBaseAdapter {

	private static final int[] CELL_IDS = { R.id.sign_child_1, R.id.sign_child_2, R.id.sign_child_3,
			R.id.sign_child_4 };

	private String mAccessToken;

	/**
	 * Held by reference; the screen refills it and calls notifyDataSetChanged.
	 */
	private List<MPersonSignInState> list;

	/**
	 * @param communityID the current community (not kept: avatars are per person)
	 */
	public PersonSignInStateAdapter(Context context, String accessToken, String communityID,
			List<MPersonSignInState> list) {
		super(context);
		this.mAccessToken = accessToken;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MPersonSignInState row = list.get(position);
		Cell[] cells;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.adapter_personsignin_state, null);
			cells = new Cell[CELL_IDS.length];
			for (int i = 0; i < CELL_IDS.length; i++) {
				Cell cell = new Cell();
				cell.root = convertView.findViewById(CELL_IDS[i]);
				cell.user_head = (ImageView) cell.root.findViewById(R.id.user_head);
				cell.user_name = (TextView) cell.root.findViewById(R.id.user_name);
				cell.sign_iv = (ImageView) cell.root.findViewById(R.id.sign_iv);
				cells[i] = cell;
			}
			convertView.setTag(cells);
		} else {
			cells = (Cell[]) convertView.getTag();
		}

		List<MDateMood> moods = row.getPersonMoods();
		for (int i = 0; i < cells.length; i++) {
			MDateMood mood = (moods != null && i < moods.size()) ? moods.get(i) : null;
			bindCell(cells[i], mood);
		}
		return convertView;
	}

	private void bindCell(Cell cell, final MDateMood mood) {
		if (mood == null) {
			// INVISIBLE keeps the cell's width so the filled cells stay in their columns.
			cell.root.setVisibility(View.INVISIBLE);
			cell.root.setOnClickListener(null);
			return;
		}
		cell.root.setVisibility(View.VISIBLE);
		cell.user_head.setImageResource(R.drawable.user_head_def);
		if (!TextUtils.isEmpty(mood.getPersonID())) {
			imageLoader.displayImage(UrlUtil.getPersonAvatarUrl(mContext, mAccessToken, mood.getPersonID(), "1"),
					cell.user_head, defaultOptions);
		}
		cell.user_name.setText(mood.getPersonName() == null ? "" : mood.getPersonName());
		cell.sign_iv.setImageResource(Expression.getBigExpressionByFaceStr(mood.getMood()));
		cell.root.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(mood.getPersonID())) {
					return;
				}
				Intent intent = new Intent(mContext, PersonActivity.class);
				intent.putExtra("personID", mood.getPersonID());
				mContext.startActivity(intent);
			}
		});
	}

	private static class Cell {
		View root;
		ImageView user_head;
		TextView user_name;
		ImageView sign_iv;
	}
}
