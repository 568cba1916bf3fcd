/*
 * Shows topic preset cells, collapsed to nine cells when there are more than nine, with the ninth
 * cell turned into a "more" button. isExtend decides whether every preset is shown. It starts true
 * when the list has nine or fewer entries and becomes true when the more cell is tapped, after
 * which notifyDataSetChanged redraws the full list. Tapping a topic cell clears that topic's new
 * flag and opens it.
 */
package com.cydetia.view.feed.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.view.common.widget.RecCircleView;
import com.cydetia.view.feed.model.TopicPreset;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.other.db.TopicPresetDao;
import com.cydetia.view.other.util.IntentUtil;
import com.cydetia.view.other.util.ResourceUtils;
import com.cydetia.view.tianan.R;

import java.util.List;

public class NewAdapter extends MBaseAdapter {

	private List<TopicPreset> mTopicPresets;
	private String mUserID;
	private String mCommunityID;
	/**
	 * Once true, it is never set back to false in this adapter.
	 */
	private boolean isExtend = false;
	/**
	 * Number of cells shown while collapsed; index INIT_COUNT - 1, which is 8, is the more cell.
	 */
	private static final int INIT_COUNT = 9;

	public NewAdapter(Context context, String userID, String communityID,
			List<TopicPreset> topicPresets) {
		super(context);
		this.mTopicPresets = topicPresets;
		this.mUserID = userID;
		this.mCommunityID = communityID;
		// With 12 presets, isExtend starts false and getCount returns 9; with 5, it starts true
		// and getCount returns 5. A null list leaves it false, and getCount returns 0.
		if (topicPresets != null && topicPresets.size() <= INIT_COUNT) {
			isExtend = true;
		} else {
			isExtend = false;
		}
	}

	@Override
	public int getCount() {
		if (mTopicPresets == null) {
			return 0;
		}
		if (isExtend) {
			return mTopicPresets.size();
		} else {
			if (mTopicPresets.size() > INIT_COUNT) {
				return INIT_COUNT;
			}
			return mTopicPresets.size();
		}
	}

	@Override
	public Object getItem(int position) {
		return mTopicPresets.get(position);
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
			convertView = View.inflate(mContext, R.layout.adapter_new, null);
			holder.new_icon = (RecCircleView) convertView
					.findViewById(R.id.new_icon);
			holder.new_name = (TextView) convertView.findViewById(R.id.new_name);
			holder.isNew = (ImageView) convertView.findViewById(R.id.isNew);
			holder.click_ll = (RelativeLayout) convertView
					.findViewById(R.id.click_ll);
			convertView.setTag(holder);
		}

		holder = (ViewHolder) convertView.getTag();
		TopicPreset bean = mTopicPresets.get(position);
		// The listener keeps the position so that a tap on cell 8 while collapsed can be told
		// apart from a topic tap.
		holder.click_ll.setOnClickListener(new MOnClickListener(mTopicPresets
				.get(position), position));
		// 处理是否是新图标
		if (mTopicPresets.get(position).getIsNew() != null
				&& 1 == mTopicPresets.get(position).getIsNew()) {
			holder.isNew.setVisibility(View.VISIBLE);
		} else {
			holder.isNew.setVisibility(View.GONE);
		}
		if (isExtend) {
			skinManager.setCircleTheme(holder.new_icon, position);
			holder.new_icon.setText(ResourceUtils.getIconCode(mContext,
					bean.getIcon()));
			holder.new_name.setText(bean.gettName());
		} else {
			if (mTopicPresets.size() > INIT_COUNT) {
				// Positions 0 to 7 show their own topic. Position 8 shows the more icon in a grey
				// circle instead of preset 8, which stays hidden until the list is expanded.
				if (position < 8) {
					skinManager.setCircleTheme(holder.new_icon, position);
					holder.new_icon.setText(ResourceUtils.getIconCode(mContext,
							bean.getIcon()));
					holder.new_name.setText(bean.gettName());
				} else {
					holder.new_icon.setCirclePaintColor(mContext.getResources()
							.getColor(R.color.color_cccccc));
					holder.new_icon
							.setText(ResourceUtils.getIconCode(mContext,
									"icon_operation_more"));
					holder.new_name.setText("更多");
					// 任意一项有新提示时，“更多”显示红点
					boolean hasNew = false;

					// Every preset is scanned, including those already shown in cells 0 to 7, and
					// null entries are skipped.
					for (int i = 0; i < mTopicPresets.size(); i++) {
						TopicPreset topicPreset = mTopicPresets.get(i);
						if (topicPreset != null
								&& topicPreset.getIsNew() != null
								&& topicPreset.getIsNew() == 1) {
							hasNew = true;
						}
					}
					if (hasNew) {
						holder.isNew.setVisibility(View.VISIBLE);
					} else {
						holder.isNew.setVisibility(View.GONE);
					}

				}
			} else {
				skinManager.setCircleTheme(holder.new_icon, position);
				holder.new_icon.setText(ResourceUtils.getIconCode(mContext,
						bean.getIcon()));
				holder.new_name.setText(bean.gettName());
			}
		}

		return convertView;
	}

	class ViewHolder {
		RecCircleView new_icon;
		TextView new_name;
		ImageView isNew;
		RelativeLayout click_ll;
	}

	/**
	 * 点击事件处理类
	 */
	class MOnClickListener implements View.OnClickListener {
		private int mPosition = -1;
		private TopicPreset topicPreset;

		public MOnClickListener(TopicPreset topicPreset, int position) {
			this.mPosition = position;
			this.topicPreset = topicPreset;

		}

		@Override
		public void onClick(View v) {
			// While collapsed, position 8 is the more cell, so the tap only expands the list; once
			// expanded, position 8 is an ordinary topic.
			if (!isExtend && mPosition == 8) {
				isExtend = true;
				notifyDataSetChanged();
				return;
			}

			// 跳转 更新数据库
			TopicPresetDao topicPresetDao = new TopicPresetDao(mContext);
			// The new flag is cleared in the database and in memory before the topic opens. The
			// hosting activity is then finished, so mContext must be a CydetiaBaseActivity.
			topicPresetDao.updateByAppID(mUserID, mCommunityID,
					topicPreset.gettID(), 0);
			topicPreset.setIsNew(0);
			IntentUtil.openNewIntent(mContext, topicPreset);
			((CydetiaBaseActivity)mContext).finish();
		}
	}

}
