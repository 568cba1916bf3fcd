/*
 * Builds pager pages for recommended groups: one page per entry plus a trailing "more" page. Group
 * pages show the avatar, the name, a line about joined members and up to five member avatars, and
 * tapping one opens GroupActivity for that group. The more page sends every group from the full
 * list as JSON to GroupRecommendActivity. instantiateItem adds each page to the container and to
 * viewList, and destroyItem removes it from both.
 */
package com.cydetia.view.contact.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.mobile.esn.model.groupInfo.MGroupAndMembers;
import com.cydetia.mobile.esn.model.groupInfo.MGroupPerson;
import com.cydetia.view.common.net.UrlUtil;
import com.cydetia.view.contact.ui.GroupActivity;
import com.cydetia.view.contact.ui.GroupRecommendActivity;
import com.cydetia.view.main.adapter.MPagerAdapter;
import com.cydetia.view.tianan.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 标题：
 * <p>
 * 描述：推荐群组适配器
 * </p>
 */
public class GroupRecommendAdapter extends MPagerAdapter {

	private List<MGroupAndMembers> mGroupAndMembers;

	private String mAccessToken;

	private String mCommunityID;

	/**
	 * Pages currently attached to the container, kept in step by instantiateItem and destroyItem.
	 */
	private List<View> viewList;

	/**
	 * Full recommendation list, which can differ from the paged list; only the more page's click
	 * handler reads it.
	 */
	private List<MGroupAndMembers> mAllGroupAndMembers;

	/**
	 * 构造器。
	 */
	public GroupRecommendAdapter(Context context, String mAccessToken, String communityID, List<MGroupAndMembers> groupAndMembers, List<MGroupAndMembers> mAllGroupAndMembers) {
		super(context);
		this.mGroupAndMembers = groupAndMembers;
		this.mAccessToken = mAccessToken;
		this.mCommunityID = communityID;
		viewList = new ArrayList<View>();
		this.mAllGroupAndMembers = mAllGroupAndMembers;
	}

	@Override
	public int getCount() {
		// One extra page for "more": three groups give a count of 4, with positions 0 to 2 as
		// group pages and position 3 as the more page.
		return mGroupAndMembers.size() + 1;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the page view itself, so identity is the match test.
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
		viewList.remove(object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View contentView = View.inflate(mContext, R.layout.adapter_recommend_group, null);
		RelativeLayout item_more_ll = (RelativeLayout) contentView.findViewById(R.id.item_more_ll);
		LinearLayout item_normal_ll = (LinearLayout) contentView.findViewById(R.id.item_normal_ll);
		if (position == mGroupAndMembers.size()) {
			item_more_ll.setVisibility(View.VISIBLE);
			item_normal_ll.setVisibility(View.GONE);
		} else {
			item_more_ll.setVisibility(View.GONE);
			item_normal_ll.setVisibility(View.VISIBLE);
			MGroupAndMembers groupAndMembers = mGroupAndMembers.get(position);
			TextView group_name = (TextView) contentView.findViewById(R.id.group_name);
			TextView group_msg = (TextView) contentView.findViewById(R.id.group_msg);
			ImageView group_head = (ImageView) contentView.findViewById(R.id.group_head);
			LinearLayout group_members = (LinearLayout) contentView.findViewById(R.id.group_members);

			group_head.setImageResource(R.drawable.group_head_def_small);
			if (!StringUtil.isEmpty(groupAndMembers.getGroup().getgID())) {
				imageLoader.displayImage(UrlUtil.getGroupAvatarUrl(mContext, mAccessToken, mCommunityID, groupAndMembers.getGroup().getgID(), "1"), group_head,
						defaultOptions);
			}
			group_name.setText(StringUtil.filterNull(groupAndMembers.getGroup().getgName()));
			List<MGroupPerson> members = groupAndMembers.getMembers();
			if (members == null || members.size() == 0) {
				group_msg.setText("暂无动态");
			} else {
				StringBuilder sb = new StringBuilder();
				int count = members.size();
				// Names of at most the first two members are joined with commas, while count keeps
				// the full size. Members A, B and C give "A,B等3人已经加入该群". Members without a name
				// are skipped.
				for (int i = 0; i < 2 && i < members.size(); i++) {
					MGroupPerson mGroupPerson = members.get(i);
					if (mGroupPerson.getpName() != null) {
						sb.append(mGroupPerson.getpName() + ",");
					}
				}
				// 去掉末尾的逗号；前两位成员都没有名字时为空
				String str = sb.length() > 0 ? sb.substring(0, (sb.length() - 1)) : "";
				group_msg.setText(str + "等" + count + "人已经加入该群");
			}
			if (members != null) {
				// Up to five member avatars are added; each starts as the default head and is
				// replaced only when the member has an ID.
				for (int i = 0; i < 5 && i < members.size(); i++) {
					MGroupPerson mGroupPerson = members.get(i);
					View view = View.inflate(mContext, R.layout.view_iv, null);
					ImageView user_head = (ImageView) view.findViewById(R.id.user_head);
					user_head.setImageResource(R.drawable.user_head_def);
					if (!StringUtil.isEmpty(mGroupPerson.getpID())) {
						imageLoader.displayImage(UrlUtil.getPersonAvatarUrl(mContext, mAccessToken, mGroupPerson.getpID(), "1"), user_head, defaultOptions);
					}
					group_members.addView(view);
				}
			}
		}
		container.addView(contentView);
		viewList.add(contentView);
		// The position test is repeated here, so the more page and the group pages never share a
		// click handler.
		if (position == mGroupAndMembers.size()) {
			contentView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					List<MGroup> mGroupList = new ArrayList<MGroup>();
					// Collects groups from the full list, not only the paged ones, before
					// serialising them with Gson as the groupList extra.
					for (int i = 0; i < mAllGroupAndMembers.size(); i++) {
						mGroupList.add(mAllGroupAndMembers.get(i).getGroup());
					}

					Intent intent = new Intent(mContext, GroupRecommendActivity.class);
					intent.putExtra("groupList", new Gson().toJson(mGroupList));
					mContext.startActivity(intent);
				}
			});
		} else {
			contentView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// position is captured when the page is built and looked up again at click
					// time, so the list must still hold that entry.
					MGroup mGroup = mGroupAndMembers.get(position).getGroup();
					Intent intent = new Intent(mContext, GroupActivity.class);
					intent.putExtra("group", mGroup);
					mContext.startActivity(intent);
				}
			});
		}
		return contentView;
	}

	@Override
	public float getPageWidth(int position) {
		// Group pages take 84% of the pager width, so part of the next page shows beside them; the
		// more page takes the full width.
		return position == mGroupAndMembers.size() ? 1f : 0.84f;
	}

}
