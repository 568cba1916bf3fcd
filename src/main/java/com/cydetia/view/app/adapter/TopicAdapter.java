package com.cydetia.view.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.tianan.R;

import java.util.List;

/**
 * Topic names to pick from (R.layout.adapter_topic, TextView topic_name), shown as "#name#".
 * getItem gives the bare name.
 */
public class TopicAdapter extends MBaseAdapter {

	/**
	 * Held by reference; the screen refills it and calls notifyDataSetChanged.
	 */
	private List<String> topicList;

	public TopicAdapter(Context context, List<String> topicList) {
		super(context);
		this.topicList = topicList;
	}

	@Override
	public int getCount() {
		return topicList.size();
	}

	@Override
	public Object getItem(int position) {
		return topicList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.adapter_topic, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.topic_name);
		String topic = topicList.get(position);
		name.setText("#" + (topic == null ? "" : topic) + "#");
		return convertView;
	}
}
