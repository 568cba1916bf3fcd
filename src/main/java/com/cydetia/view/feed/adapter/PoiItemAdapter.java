/*
 * Lists map POI results and turns a tapped one into an MLocation handed to the
 * IMapChoosedCallBack. Each row shows the POI title and an address built from the city, district
 * and snippet. The first row's location is also kept for getLoc, once that row has been tapped.
 */
package com.cydetia.view.feed.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.cydetia.android.base.util.UUIDUtil;
import com.cydetia.mobile.esn.model.feed.MLocation;
import com.cydetia.view.common.widget.IconView;
import com.cydetia.view.feed.callback.IMapChoosedCallBack;
import com.cydetia.view.tianan.R;

import java.util.List;

public class PoiItemAdapter extends BaseAdapter {

	class ViewHolder {
		public TextView poi_name;
		public TextView poi_detail;
		public IconView poi_button;
	}

	private Context mContext;
	private List<PoiItem> poiItemList;
	/**
	 * Set only when the row at position 0 is tapped; null until then.
	 */
	private MLocation loc;
	private IMapChoosedCallBack listener;

	public PoiItemAdapter(Context context, List<PoiItem> list,
			IMapChoosedCallBack listener) {
		this.mContext = context;
		this.poiItemList = list;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return poiItemList.size();
	}

	@Override
	public Object getItem(int position) {
		return poiItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = View.inflate(mContext, R.layout.adapter_poi,
					null);
			holder.poi_name = (TextView) convertView
					.findViewById(R.id.poi_name);
			holder.poi_detail = (TextView) convertView
					.findViewById(R.id.poi_detail);
			holder.poi_button = (IconView) convertView
					.findViewById(R.id.poi_selected);
			convertView.setTag(holder);
		}

		holder = (ViewHolder) convertView.getTag();
		final PoiItem poiItem = poiItemList.get(position);

		// The selection icon is hidden on every row this adapter binds.
		holder.poi_button.setVisibility(View.GONE);

		// Null parts are skipped and the rest are joined with no separator, so a POI with a city
		// and a snippet but no district yields the city followed directly by the snippet.
		final StringBuilder addr = new StringBuilder();
		if (poiItem.getCityName() != null)
			addr.append(poiItem.getCityName());
		if (poiItem.getAdName() != null)
			addr.append(poiItem.getAdName());
		if (poiItem.getSnippet() != null)
			addr.append(poiItem.getSnippet());

		holder.poi_name.setText(poiItem.getTitle());
		holder.poi_detail.setText(addr);

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap builds a new MLocation with a fresh UUID, so tapping the same row twice
				// gives two IDs. The coordinates are stored as decimal strings.
				MLocation pos = new MLocation();
				pos.setFrom("1");
				pos.setName(poiItem.getTitle());
				pos.setAddr(addr.toString());
				pos.setLat(String.valueOf(poiItem.getLatLonPoint()
						.getLatitude()));
				pos.setLon(String.valueOf(poiItem.getLatLonPoint()
						.getLongitude()));
				pos.setlID(UUIDUtil.getUUID());
				// Only position 0 updates loc, and it is assigned before the callback runs.
				if (position == 0) {
					loc = pos;
				}
				listener.onChoosed(pos);
			}
		});

		return convertView;
	}

	public MLocation getLoc() {
		return loc;
	}

}
